/*
 * Tests StringDecoder by building blocks whose decoded text is known under the default tables,
 * then changing single table entries to show how each table acts on a block.
 */
package net.solnonex.houseplantsru.free;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class StringDecoderTest {

    // With the placeholder tables a block decodes as its bytes turned left by one place,
    // so each block here is a 0, the text and 23 padding zeros.
    static byte[] blocks(String... texts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String text : texts) {
            byte[] utf8 = text.getBytes(StandardCharsets.UTF_8);
            // With 1000 text bytes a block is 1 + 1000 + 23 = 1024 bytes long, the full size these
            // tests rely on.
            out.write(0);
            out.write(utf8, 0, utf8.length);
            out.write(new byte[23], 0, 23);
        }
        return out.toByteArray();
    }

    static String letters(int count) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < count; i++) {
            text.append((char) ('a' + i % 26));
        }
        return text.toString();
    }

    @Test
    public void decodesTheSameBytesTwice() {
        // The text holds two-byte UTF-8 characters, so it is seven bytes long.
        byte[] data = blocks("Grüße");
        StringDecoder decoder = new StringDecoder();
        assertEquals("Grüße", decoder.decode(data));
        // A second call on the same decoder must give the same string, so decoding leaves no state
        // behind.
        assertEquals("Grüße", decoder.decode(data));
    }

    @Test
    public void eachBlockIsUnshuffledAndTrimmedOnItsOwn() {
        // 1000 bytes of text fill the first block, the short one follows
        String full = letters(1000);
        StringDecoder decoder = new StringDecoder();
        assertEquals(full + "Hi", decoder.decode(blocks(full, "Hi")));

        // entry 1023 swaps the full block's first and last bytes back, and is left out
        // of the short block's permutation, being past its end
        decoder.shuffleTable[0] = 1023;
        assertEquals("\0" + full.substring(1) + "Hi", decoder.decode(blocks(full, "Hi")));
    }

    @Test
    public void keyTableGoesBeforeUnshuffleAndMaskTableAfter() {
        // byte p uses entry (p+1) mod 1024 in every block: entry 2 hits the first text byte
        // before the unshuffle and the second one after it
        StringDecoder decoder = new StringDecoder();
        decoder.keyTable[2] = 2;
        decoder.maskTable[2] = 1;
        String rest = letters(998);
        // With 998 more letters the first block is full, so both blocks turn their leading H into
        // J and the following i into h.
        assertEquals("Jh" + rest + "Jh", decoder.decode(blocks("Hi" + rest, "Hi")));
    }
}
