/*
 * Stand-in for the maker's own ocean.common library, which no package registry serves: only the
 * members this project calls.
 */
package ocean.common;

/**
 * Unchecked base of the project's exceptions.
 */
public class BaseRuntimeException extends RuntimeException {

    public BaseRuntimeException() { super(); }

    public BaseRuntimeException(String msg) { super(msg); }

    public BaseRuntimeException(Throwable t) { super(t); }

    public BaseRuntimeException(String msg, Throwable t) { super(msg, t); }
}
