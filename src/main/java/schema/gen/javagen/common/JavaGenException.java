package schema.gen.javagen.common;

/**
 * A generation failure; JavaGen.generateFiles reports its message.
 */
public class JavaGenException extends RuntimeException {

    public JavaGenException(String msg) {
        super(msg);
    }

    public JavaGenException(Throwable t) {
        super(t);
    }
}
