/*
 * Decodes a byte array into a UTF-8 string by undoing three layers in order: an XOR with one
 * table, an in-place un-shuffle inside each 1024-byte block driven by a permutation table, and an
 * XOR with a second table. The last 24 bytes of each block are then dropped. The constructor sets
 * up the three tables, and decode only reads them.
 */
package net.solnonex.houseplantsru.free;

import java.io.UnsupportedEncodingException;

public class StringDecoder {

    byte[] maskTable;
    int[] shuffleTable;
    byte[] keyTable;

    public StringDecoder(){
        // placeholder: 1024-byte XOR table
        maskTable = new byte[1024];

        // placeholder: 1024-entry permutation table
        shuffleTable = new int[1024];

        // placeholder: 1024-byte XOR table
        keyTable = new byte[1024];

    }


    public String decode(byte[] dataByte){
        byte[] data = dataByte.clone();
        int dataLength = dataByte.length;
        int[] tempShuffle = new int [1024];

        // first XOR layer, table index cycles every 1024 bytes
        for(int index = 1; index <= dataLength; index++) {

            // Byte index-1 uses table entry index mod 1024, so byte 0 uses entry 1 and byte 1023
            // wraps to entry 0.
            int keyIndex = index;

            while (keyIndex >= 1024) {
                keyIndex = keyIndex - 1024;
            }
            data[index-1] = (byte) (data[index-1] ^ this.keyTable[keyIndex]);

        }


        // undo the per-block byte shuffle
        for(int index = 0; index < dataLength; index = index + 1024) {

            int partialDataLength   = dataLength - index;

            if (partialDataLength > 1024) {
                partialDataLength = 1024;
            }

            int tempLength = 0;

            // Keeps only permutation entries below this block's length, in table order, so a short
            // final block of 300 bytes gets a list of targets that all lie inside it.
            for (int i=0; i<=1023; i++){

                if (this.shuffleTable[i] < partialDataLength) {
                    tempShuffle[tempLength] = this.shuffleTable[i];
                    tempLength++;
                }
            }
            // Swaps run from the block's last position down to 0, each exchanging position i with
            // its listed target; the order matters because later swaps move bytes placed by
            // earlier ones.
            for (int i=partialDataLength; --i>=0;) {
                byte swapByte = data[index+i];
                data[i+index] = data[tempShuffle[i]+index];
                data[tempShuffle[i]+index] = swapByte;
            }
        }

        // second XOR layer
        for(int index = 1; index <= dataLength; index++) {

            int maskIndex = index;

            while (maskIndex >= 1024) {
                maskIndex = maskIndex - 1024;
            }
            data[index-1] = (byte) (data[index-1] ^ this.maskTable[maskIndex]);

        }

        // every block ends with 24 padding bytes that are dropped
        int stringLength = dataLength - ((dataLength - 1) / 1024 * 24 + 24);

        byte[] textBytes = new byte[stringLength];
        int textIndex = 0;

        for(int index = 0; index < dataLength; index++) {

            int blockStart = index / 1024 * 1024;
            int blockLength = dataLength - blockStart;

            if (blockLength > 1024) {
                blockLength = 1024;
            }

            // Copies a byte only if it lies before the last 24 bytes of its own block, including a
            // shorter final block.
            if (index < blockStart + blockLength - 24) {
                textBytes[textIndex] = data[index];
                textIndex++;
            }
        }

        // Returned only if the UTF-8 charset were missing, which every Java runtime must support.
        String decodedString = "error while decoding";

        try {
            decodedString =  new String( textBytes, "UTF-8" );
        }catch (UnsupportedEncodingException eUTF8) {}

        return decodedString;
    }
}
