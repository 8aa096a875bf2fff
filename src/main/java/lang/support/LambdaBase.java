/*
 * Serializable base whose toString shows the first generic interface of the concrete class,
 * cutting the 21-character "kotlin.jvm.functions." prefix so that function types print without
 * their package.
 */
package lang.support;

import java.io.Serializable;

public abstract class LambdaBase<R> implements Serializable{

	@Override
	public final String toString() {
		ReflectionSupport.factory.getClass();
		String rendered = getClass().getGenericInterfaces()[0].toString();
		// Strip the function interface package prefix.
		if (rendered.startsWith("kotlin.jvm.functions.")) {
			rendered = rendered.substring(21);
		}
		Preconditions.checkNotNull(rendered, "renderLambdaToString(this)");
		return rendered;
	}
	
}
