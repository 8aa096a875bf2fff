package lang.support;

import java.util.Arrays;

public final class Preconditions {
    
    public static void checkNotNull(Object value, String name) {
        if (value == null) {
            // concat puts name first, so "id" gives "id must not be null".
            NullPointerException exception = new NullPointerException(concat(" must not be null", name));
            sanitizeStackTrace(exception);
            throw exception;
        }
    }

    public static void checkNotNullParameter(Object value, String name) {
        if (value == null) {
            // Frame 2 is the method whose parameter was null (0 is getStackTrace, 1 is this one);
            // adding a wrapper call changes that depth.
            String className = Thread.currentThread().getStackTrace()[2].getClassName();
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            NullPointerException exception = new NullPointerException("Parameter specified as non-null is null: method " + className + '.' + methodName + ", parameter " + name);
            sanitizeStackTrace(exception);
            throw exception;
        }
    }
    
    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
    
    public static void throwIfNull(Object obj) {
        if (obj == null) {
            NullPointerException exception = new NullPointerException();
            sanitizeStackTrace(exception);
            throw exception;
        }
    }
    
    // Drops the frames of this class so the trace starts at the caller.
    public static void sanitizeStackTrace(RuntimeException throwable) {
        String name = Preconditions.class.getName();
        StackTraceElement[] stackTrace = throwable.getStackTrace();
        int length = stackTrace.length;
        int lastIntrinsic = -1;
        
        // The last matching frame wins, so everything above it is cut; with no match, -1 keeps the
        // whole trace.
        for(int index = 0; index < length; ++index) {
            if (name.equals(stackTrace[index].getClassName())) {
                lastIntrinsic = index;
            }
        }
        
        throwable.setStackTrace(Arrays.copyOfRange(stackTrace, lastIntrinsic + 1, length));
    }
    
    /**
     * Arguments are reversed: the result is prefix followed by suffix.
     */
    public static String concat(Object suffix,String prefix) {
        return prefix + suffix;
    }
}
