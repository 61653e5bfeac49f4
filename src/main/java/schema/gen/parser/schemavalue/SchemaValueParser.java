/*
 * Recursive-descent parser that reads one value literal from a token scan. A literal is a scalar
 * (integer, float, identifier or keyword, or string), a bracketed array, a brace-delimited record
 * of name = value pairs, or an angle-bracketed variant with an optional payload. tryParseValue
 * picks the form from the current token and returns null when no form matches. Nested elements go
 * through parseValue, which turns that null into a syntax error. The scan must already sit on the
 * first token; the TokenStream overload arranges this by advancing once.
 */
package schema.gen.parser.schemavalue;

import schema.gen.lexer.Token;
import schema.gen.lexer.TokenStream;
import schema.gen.parser.common.Keywords;
import schema.gen.parser.common.TokenScan;
import schema.runtime.types.SchemaFieldValue;
import schema.runtime.types.SchemaStructValue;
import schema.runtime.types.SchemaValue;
import schema.runtime.types.SchemaValues;

public class SchemaValueParser
{
    private static final String ARRAY_OPEN = "[";
    private static final String ARRAY_CLOSE = "]";
    private static final String STRUCT_OPEN = "{";
    private static final String STRUCT_CLOSE = "}";
    private static final String VARIANT_OPEN = "<";
    private static final String VARIANT_CLOSE = ">";

    private final TokenScan ts;

    private SchemaValueParser(TokenScan ts)
    {
        this.ts = ts;
    }

    public static SchemaValue tryParse(TokenScan ts)
    {
        return new SchemaValueParser(ts).tryParseValue();
    }

    public static SchemaValue tryParse(TokenStream ts)
    {
        TokenScan tScan = new TokenScan(ts);
        // Moves onto the first token so that peek in tryParseValue sees real input.
        tScan.next();

        return tryParse(tScan);
    }

    private SchemaValue parseValue()
    {
        SchemaValue val = tryParseValue();

        if (val == null)
            throw ts.syntax(ts.peek(), " value expression expected");

        return val;
    }

    private SchemaValue tryParseValue()
    {
        Token t = ts.peek();

        // Keywords count as scalars here, and a scalar keeps only its raw token text, so the value
        // does not record which scalar kind was read.
        if (t.isInteger() || t.isFloat() || t.isIdentIgnoreKW() || t.isString())
        {
            ts.next();
            return SchemaValue.createSimple(t.value);
        }
        // The array, variant and record parsers consume their own opening operator, so the current
        // token is not advanced here.
        if (t.isOperator(ARRAY_OPEN))
            return parseArrayValue();
        if (t.isOperator(VARIANT_OPEN))
            return parseVariantValue();
        if (t.isOperator(STRUCT_OPEN))
            return parseRecordValue();
        else
            return null;
    }

    private SchemaValue parseRecordValue()
    {
        SchemaStructValue val = SchemaStructValue.EMPTY;
        
        ts.scanOp(STRUCT_OPEN);

        // An immediate closing brace yields a record with no fields, so "{}" is a valid value.
        if (!ts.tryScanOp(STRUCT_CLOSE))
        {
            for(;;)
            {
                String fieldName = ts.scanIdentOrString();

                ts.scanOp("=");

                SchemaValue value = parseValue();

                // add returns a new struct value, so the result must be reassigned or the field
                // would be lost.
                val = val.add(SchemaFieldValue.create(fieldName, value));

                if (ts.tryScanOp(STRUCT_CLOSE))
                    break;

                // The comma is optional: "{a=1 b=2}" parses the same as "{a=1, b=2}".
                ts.tryScanOp(",");
            }
        }

        return SchemaValue.createStruct(val);
    }

    private SchemaValue parseArrayValue()
    {
        SchemaValues val = SchemaValues.EMPTY;

        ts.scanOp(ARRAY_OPEN);

        if (!ts.tryScanOp(ARRAY_CLOSE))
        {
            for(;;)
            {
                val = val.add(parseValue());

                if (ts.tryScanOp(ARRAY_CLOSE))
                    break;

                // As in records, the separator is optional: "[1 2]" and "[1, 2]" both give two
                // elements.
                ts.tryScanOp(",");
            }
        }

        return SchemaValue.createArray(val);
    }

    private SchemaValue parseVariantValue()
    {
        ts.scanOp(VARIANT_OPEN);

        String name = ts.scanIdentOrString();
        SchemaValue value = null;

        // an optional payload follows the label after `of`
        if (ts.tryScanKW(Keywords.KW_OF))
            value = parseValue();

        ts.scanOp(VARIANT_CLOSE);

        return SchemaValue.mkVariant(name, value);
    }
}
