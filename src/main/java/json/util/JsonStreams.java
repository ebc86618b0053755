package json.util;

import app.naming.j_2;
import app.naming.k_2;
import app.naming.l_2;
import app.naming.r_2;

import d4.n_2;

import g4.a_2;
import g4.c_2;
import g4.d_2;

import java.io.EOFException;
import java.io.IOException;
import java.io.Writer;

public final class JsonStreams {

    public static j_2 read(a_2 reader){
        // This stays true only until f0 returns. An EOF thrown inside f0 counts as empty input; an
        // EOF after it counts as a truncated document.
        boolean lenient = true;
        try {
            reader.f0();
            lenient = false;
            return n_2.X.b(reader);
        } catch (EOFException e) {
            /*
             * An empty document yields the null element instead of an error.
             */
            if (lenient) {
                return l_2.a;
            }
            // An EOF after the first token is a malformed document, not an empty one.
            throw new r_2(e);
        } catch (d_2 e) {
            throw new r_2(e);
        } catch (IOException e) {
            // EOFException is caught before this clause because it is an IOException subclass.
            // Swapping the order will not compile.
            throw new k_2(e);
        } catch (NumberFormatException e) {
            throw new r_2(e);
        }
    }

    public static void write(j_2 e, c_2 writer) throws IOException {
        n_2.X.d(writer, e);
    }

    public static Writer asWriter(Appendable appendable) {
        // A Writer is returned as is. Any other Appendable is adapted, and flush and close on the
        // adapter do nothing.
        return appendable instanceof Writer ? (Writer) appendable : new AppendableWriter(appendable);
    }

    private static final class AppendableWriter extends Writer {
        private final Appendable appendable;
        private final CharBuffer buffer = new CharBuffer();

        AppendableWriter(Appendable appendable) {
            this.appendable = appendable;
        }

        @Override public void write(char[] chars, int offset, int length) throws IOException {
            // The buffer wraps the caller's array without copying it. The end index is offset +
            // length, so offset 2 and length 3 append chars 2 to 4.
            buffer.chars = chars;
            appendable.append(buffer, offset, offset + length);
        }

        @Override public void flush() {}

        @Override public void close() {}

        @Override public void write(int i) throws IOException {
            // The int keeps only its low 16 bits, as the Writer contract requires.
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
                return new String(chars, start, end - start);
            }
        }
    }
}
