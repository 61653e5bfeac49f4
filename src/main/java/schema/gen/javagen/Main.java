package schema.gen.javagen;

import java.util.Arrays;

/**
 * The start: java -jar JAR SRCDIR OUTDIR FILE..., each FILE relative to SRCDIR.
 */
public class Main {

    public static void main(String[] args) {
        if (args.length < 3) {
            System.out.println("Usage: java -jar schema-gen.jar SRCDIR OUTDIR FILE...");
            System.exit(1);
        }
        boolean ok = JavaGen.generateFiles(args[0], args[1], Arrays.copyOfRange(args, 2, args.length));
        System.exit(ok ? 0 : 1);
    }
}
