/*
 * Stand-in for the maker's own ocean.common library, which no package registry serves: only the
 * members this project calls.
 */
package ocean.common;

/**
 * Failure helpers. Each err method throws itself; the return type lets callers write
 * "throw Err.err(...)".
 */
public class Err {

    public static BaseRuntimeException err() {
        throw new BaseRuntimeException("err");
    }

    public static BaseRuntimeException err(String msg) {
        throw new BaseRuntimeException(msg);
    }

    /** Fails with the object's text as the message. */
    public static BaseRuntimeException errM(Object obj) {
        throw new BaseRuntimeException("err: " + obj);
    }

    /** Fails when obj is null. */
    public static void errN(Object obj) {
        if (obj == null) {
            err("errN");
        }
    }

    /** Fails when b is false. */
    public static void ensure(boolean b) {
        if (!b) {
            err("ensure");
        }
    }
}
