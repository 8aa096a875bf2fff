/*
 * Contract for objects that return a Class through getJavaClass.
 */
package lang.support;

public interface ClassHolder {
    Class<?> getJavaClass();
}
