/*
 * Checks DataTool's scale frames as built by NewWeightingTest.frame. getWeight either returns the
 * fields and updates the static now_weight, now_price and now_total, or returns null and leaves
 * those statics as they were. For that reason the refusal test parses a good frame first. The
 * key-code predicates and splitBytes are checked on the same kind of frames.
 */
package com.dorlato.common;

import static com.dorlato.NewWeightingTest.concat;
import static com.dorlato.NewWeightingTest.frame;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** The scale's frame rules: checksum, length, ends, key codes and splitting a read into frames. */
public class DataToolTest {
    /**
     * A 27-byte weight frame. The offsets changed below put its head at 0, its length byte at 1,
     * its checksum at 25 and its tail at 26.
     */
    private static final byte[] W = frame('W', "S025.36 0.0010.00253.6");

    @Test
    public void weightFrameGivesItsFieldsAndKeepsTheLastValues() {
        assertArrayEquals(new String[]{"025.36", "0.00", "10.00", "253.6", "1", "0"}, DataTool.getWeight(W));
        // The 'U' payload pads its short fields with spaces, which the returned fields drop. Its
        // last two fields come back as 0 and 1, where the 'S' frame gave 1 and 0.
        assertArrayEquals(new String[]{"000.00", "0.00", "8.50", "0.0", "0", "1"}, DataTool.getWeight(frame('W', "U000.00 0.00 8.50  0.0")));
        // The statics hold fields 0, 2 and 3 of the last good frame, which here is the 'U' one.
        assertEquals("000.00 8.50 0.0", DataTool.now_weight + " " + DataTool.now_price + " " + DataTool.now_total);
    }

    @Test
    public void malformedWeightFramesAreRefusedAndKeepTheLastValues() {
        DataTool.getWeight(W);
        byte[] badChecksum = W.clone();
        badChecksum[25] ^= 1;
        byte[] badHead = W.clone();
        badHead[0] = 0x00;
        byte[] badTail = W.clone();
        badTail[26] = 0x00;
        byte[] wrongLength = W.clone();
        wrongLength[1] = 0x16;
        for (byte[] bad : Arrays.asList(badChecksum, badHead, badTail, wrongLength, Arrays.copyOf(W, 26), frame('K', "S025.36 0.0010.00253.6"),
                frame('W', "S0x5.36 0.0010.00253.6"), null)) {
            assertNull(DataTool.getWeight(bad));
        }
        assertEquals("025.36 10.00 253.6", DataTool.now_weight + " " + DataTool.now_price + " " + DataTool.now_total);
    }

    @Test
    public void keyFramesAreToldApartByTheirCodeAndTheAnswersAreNoKeys() {
        byte[] badChecksum = frame('K', "\2");
        // In CMD_KEY_REPLAY (FA 02 4B 00 4B FB), byte 4 of a six-byte key frame is the byte
        // flipped here.
        badChecksum[4] ^= 1;
        byte[][] frames = {frame('K', "\1"), frame('K', "\2"), frame('K', "\3"), frame('K', "\4"), DataTool.CMD_KEY_REPLAY,
                DataTool.CMD_GUILING, DataTool.CMD_QUPI, badChecksum, Arrays.copyOf(frame('K', "\2"), 5)};
        StringBuilder seen = new StringBuilder();
        for (byte[] f : frames) {
            seen.append(DataTool.isKeyCtrl(f) ? "K" : "-").append(DataTool.isCtrl2Print(f) ? "P" : "-")
                    .append(DataTool.isCtrl3Qupi(f) ? "T" : "-").append(DataTool.isCtrl4Guiling(f) ? "Z" : "-").append(' ');
        }
        // Codes 1 to 4 are all key frames, and 2, 3 and 4 each add exactly one predicate. The
        // three prepared commands, the bad checksum and the five-byte cut match none.
        assertEquals("K--- KP-- K-T- K--Z ---- ---- ---- ---- ---- ", seen.toString());
        assertEquals("FA 02 4B 00 4B FB", Util.ByteArrToHex(DataTool.CMD_KEY_REPLAY));
    }

    @Test
    public void splitCutsTheWholeFramesInOrderAndDropsNoiseAndACutOffFrame() {
        byte[] key = frame('K', "\2");
        // The noise ends with a stray 0xFA just before W's own head, yet W is still cut whole. The
        // trailing 10 bytes are an unfinished frame and give nothing.
        List<byte[]> frames = DataTool.splitBytes(concat(new byte[]{0x00, (byte) 0xFB, (byte) 0xFA}, W, key, W, Arrays.copyOf(W, 10)));
        assertEquals(3, frames.size());
        assertArrayEquals(W, frames.get(0));
        assertArrayEquals(key, frames.get(1));
        assertArrayEquals(W, frames.get(2));
    }
}
