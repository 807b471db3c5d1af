/*
 * Decrypts a wrapped stream in 8-byte blocks with a TEA-like round loop, using four ints derived
 * in the constructor. Every read, available and skip path goes through fillBlock, which decrypts a
 * new block only once blockPos reaches 8. pendingByte holds one byte read ahead, so the end of
 * input is known while the final block is still buffered; only then is blockLimit cut by the pad
 * count.
 */
package com.selvarel.cipher;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decrypts a stream of 8-byte blocks with a TEA-style block cipher. In mode 3 the
 * blocks are chained (CBC); the last block carries the padding length in its final byte.
 */
public final class DecryptingInputStream extends FilterInputStream {
    /**
     * (√5−1)·2^15 is about 40503, which is outside the short range, so the cast wraps it to -25033
     * and it enters all later arithmetic as a negative number.
     */
    private static final short DELTA = (short) (int) ((Math.sqrt(5.0d) - 1.0d) * Math.pow(2.0d, 15.0d));
    private int k0;
    private int k1;
    private int k2;
    private int k3;
    private int rounds;
    private int mode;
    /**
     * Integer.MAX_VALUE means nothing has been read ahead yet; real values are 0–255, or -1 at end
     * of input.
     */
    private int pendingByte = Integer.MAX_VALUE;
    private byte[] iv = new byte[8];
    private byte[] nextIv;
    private int blockLimit;
    private int blockPos;
    private byte[] block;

    public DecryptingInputStream(InputStream is, int[] passwordInts, int crcAdjustment, byte[] ivSeed, int roundCount, int modeFlag) throws IOException {
        super(is);
        this.nextIv = new byte[8];
        this.blockLimit = 8;
        this.blockPos = 8;
        this.block = new byte[this.blockLimit];
        this.rounds = roundCount;
        // Clamps the round count to 5..16, so 20 becomes 16 and 0 becomes 5.
        this.rounds = Math.min(Math.max(this.rounds, 5), 16);
        this.mode = modeFlag;
        if (this.mode == 3) {
            // ivSeed is read only in mode 3, and then it must hold at least 8 bytes.
            System.arraycopy(ivSeed, 0, this.iv, 0, this.blockLimit);
        }
        // The mask on the low word stops sign extension from filling the upper 32 bits, and
        // passwordInts needs at least two entries.
        long passwordLong = ((((long) passwordInts[0]) & 0xffffffffL) << 32) | (((long) passwordInts[1]) & 0xffffffffL);
        // Derive the four round keys from the 64-bit password value
        if (crcAdjustment == 0) {
            long oneEighth = passwordLong >> 3;
            this.k0 = (int) passwordLong;
            this.k1 = (int) ((DELTA * oneEighth) >> 32);
            this.k2 = (int) (passwordLong >> 32);
            this.k3 = (int) (DELTA + oneEighth);
            return;
        }
        this.k0 = (int) passwordLong;
        this.k1 = this.k0 * crcAdjustment;
        this.k2 = this.k0 ^ crcAdjustment;
        this.k3 = (int) (passwordLong >> 32);
    }

    private void decryptBlock() {
        if (this.mode == 3) {
            // Saves the ciphertext before the block is overwritten in place, because it becomes
            // the IV for the next block.
            System.arraycopy(this.block, 0, this.nextIv, 0, this.block.length);
        }
        // Bytes are packed big-endian; the masks drop sign extension, so byte 0x80 contributes
        // 0x80000000 and not -128.
        int x0 = ((this.block[0] << 24) & (-16777216)) + ((this.block[1] << 16) & 16711680) + ((this.block[2] << 8) & 65280) + (this.block[3] & 255);
        int x1 = ((this.block[4] << 24) & (-16777216)) + ((this.block[5] << 16) & 16711680) + ((this.block[6] << 8) & 65280) + (this.block[7] & 255);
        for (int i = 0; i < this.rounds; i++) {
            // Round i uses the multiplier rounds−i, so with 16 rounds the first pass uses 16·DELTA
            // and the last uses DELTA.
            x1 -= (((x0 << 4) + this.k2) ^ (x0 + (DELTA * (this.rounds - i)))) ^ ((x0 >>> 5) + this.k3);
            x0 -= (((x1 << 4) + this.k0) ^ (x1 + (DELTA * (this.rounds - i)))) ^ ((x1 >>> 5) + this.k1);
        }
        this.block[0] = (byte) (x0 >> 24);
        this.block[1] = (byte) (x0 >> 16);
        this.block[2] = (byte) (x0 >> 8);
        this.block[3] = (byte) x0;
        this.block[4] = (byte) (x1 >> 24);
        this.block[5] = (byte) (x1 >> 16);
        this.block[6] = (byte) (x1 >> 8);
        this.block[7] = (byte) x1;
        if (this.mode == 3) {
            for (int i = 0; i < 8; i++) {
                // The first block is XORed with ivSeed, and each later block with the previous
                // ciphertext.
                this.block[i] = (byte) (this.block[i] ^ this.iv[i]);
            }
            System.arraycopy(this.nextIv, 0, this.iv, 0, this.nextIv.length);
        }
    }

    // Reads and decrypts the next block once the current one is used up; one byte is
    // read ahead so the final block can be recognised and its padding stripped.
    private int fillBlock() throws IOException {
        if (this.pendingByte == Integer.MAX_VALUE) {
            this.pendingByte = this.in.read();
        }
        if (this.blockPos == 8) {
            this.block[0] = (byte) this.pendingByte;
            // An empty stream throws here instead of returning -1. So does a read after a final
            // block whose pad byte was 0.
            if (this.pendingByte < 0) {
                throw new IllegalStateException("unexpected block size");
            }
            int index = 1;
            while (true) {
                // read may return fewer bytes than asked for, so the loop keeps going until the
                // block is full or a read returns 0 or -1.
                int count = this.in.read(this.block, index, 8 - index);
                if (count > 0) {
                    index += count;
                    if (index >= 8) {
                        break;
                    }
                } else {
                    break;
                }
            }
            if (index < 8) {
                throw new IllegalStateException("unexpected block size");
            }
            decryptBlock();
            this.pendingByte = this.in.read();
            this.blockPos = 0;
            // Reaching the end makes block[7] the pad count: a value of 3 gives a limit of 5, and
            // a value above 8 gives a negative limit, so reads return -1.
            this.blockLimit = this.pendingByte < 0 ? 8 - (this.block[7] & 255) : 8;
        }
        return this.blockLimit;
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    @Override
    public int read() throws IOException {
        fillBlock();
        if (this.blockPos >= this.blockLimit) {
            return -1;
        }
        return this.block[this.blockPos++] & 255;
    }

    @Override
    public int read(byte[] b, int start, int len) throws IOException {
        int end = start + len;
        for (int i = start; i < end; i++) {
            fillBlock();
            if (this.blockPos >= this.blockLimit) {
                // Returns the count copied: start 2 with len 10, stopping at i=6, gives
                // 10−(12−6)=4.
                return i == start ? -1 : len - (end - i);
            }
            b[i] = this.block[this.blockPos++];
        }
        return len;
    }

    @Override
    public long skip(long n) throws IOException {
        long i = 0;
        while (i < n && read() != -1) {
            i++;
        }
        return i;
    }

    @Override
    public int available() throws IOException {
        fillBlock();
        // Counts only what is left in the current decrypted block, and may read and decrypt the
        // next block first.
        return this.blockLimit - this.blockPos;
    }
}
