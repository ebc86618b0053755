/*
 * Converts between Gson JsonElement trees and streams, and adapts an Appendable to a
 * java.io.Writer. read parses one element and turns each failure into an unchecked Gson exception,
 * except that input with no token at all yields JsonNull. write passes the element to Gson's
 * built-in element adapter and lets IOException through unwrapped. asWriter wraps only targets
 * that are not already Writers, using a writer that points one reused CharBuffer at each incoming
 * array.
 */
package json.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.JsonSyntaxException;

import com.google.gson.internal.bind.TypeAdapters;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.MalformedJsonException;

import java.io.EOFException;
import java.io.IOException;
import java.io.Writer;

public final class JsonStreams {

    public static JsonElement read(JsonReader reader){
        // This stays true only until peek returns. An EOF thrown inside peek counts as empty input; an
        // EOF after it counts as a truncated document.
        boolean isEmpty = true;
        try {
            reader.peek();
            isEmpty = false;
            return TypeAdapters.JSON_ELEMENT.read(reader);
        } catch (EOFException e) {
            /*
             * An empty document yields the null element instead of an error.
             */
            if (isEmpty) {
                return JsonNull.INSTANCE;
            }
            throw new JsonSyntaxException(e);
        } catch (MalformedJsonException e) {
            throw new JsonSyntaxException(e);
        } catch (IOException e) {
            // EOFException and MalformedJsonException extend IOException, so their clauses must
            // stay above this one; Java rejects a subclass catch placed after its superclass.
            throw new JsonIOException(e);
        } catch (NumberFormatException e) {
            // NumberFormatException is unchecked and is reported as bad syntax, like malformed
            // input.
            throw new JsonSyntaxException(e);
        }
    }

    public static void write(JsonElement element, JsonWriter writer) throws IOException {
        TypeAdapters.JSON_ELEMENT.write(writer, element);
    }

    public static Writer asWriter(Appendable appendable) {
        return appendable instanceof Writer ? (Writer) appendable : new AppendableWriter(appendable);
    }

    private static final class AppendableWriter extends Writer {
        private final Appendable appendable;
        private final CharBuffer buffer = new CharBuffer();

        AppendableWriter(Appendable appendable) {
            this.appendable = appendable;
        }

        /**
         * append takes an exclusive end index into the whole array, because the buffer's length is
         * the array length: offset 2 and length 3 append chars 2, 3 and 4.
         */
        @Override public void write(char[] chars, int offset, int length) throws IOException {
            buffer.chars = chars;
            appendable.append(buffer, offset, offset + length);
        }

        /**
         * Neither flush nor close reaches the Appendable, which stays open after this writer is
         * closed.
         */
        @Override public void flush() {}

        @Override public void close() {}

        @Override public void write(int i) throws IOException {
            // The cast keeps the low 16 bits, so 65601 is appended as 65, the char A.
            appendable.append((char) i);
        }

        static class CharBuffer implements CharSequence {
            char[] chars;

            @Override
            public int length() {
                return chars.length;
            }

            @Override
            public char charAt(int index) {
                return chars[index];
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                // Copies the chars: start 2 and end 5 give a new three-char String.
                return new String(chars, start, end - start);
            }
        }
    }
}
