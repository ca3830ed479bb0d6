/*
 * Converts bytes written through it before passing them to the wrapped stream, encoding or
 * decoding as the constructor's option bits choose. Input collects in buffer until a full group is
 * ready for Base64Codec: 3 bytes when encoding, 4 when decoding. flushBuffer, which close runs,
 * handles whatever is left.
 */
package unnamed;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64OutputStream extends FilterOutputStream {
    private boolean breakLines;
    private byte[] buffer;
    private int bufferPos;
    private byte[] decodeTable;
    private boolean encode;
    private int lineLength;
    private int options;
    private byte[] outputBuffer;
    private boolean passThrough;
    private int bytesPerGroup;

    public Base64OutputStream(OutputStream outputStream, int i) {
        super(outputStream);
        // Option bit 8 enables line breaks and bit 1 selects encoding.
        this.breakLines = (i & 8) != 0;
        this.encode = (i & 1) != 0;
        this.bytesPerGroup = this.encode ? 3 : 4;
        this.buffer = new byte[this.bytesPerGroup];
        this.bufferPos = 0;
        this.lineLength = 0;
        this.passThrough = false;
        this.outputBuffer = new byte[4];
        this.options = i;
        this.decodeTable = Base64Codec.getDecodeTable(i);
    }

    @Override
    public void write(int i) throws IOException {
        if (this.passThrough) {
            this.out.write(i);
        } else if (this.encode) {
            byte[] bArr = this.buffer;
            int i2 = this.bufferPos;
            this.bufferPos = i2 + 1;
            bArr[i2] = (byte) i;
            if (this.bufferPos >= this.bytesPerGroup) {
                this.out.write(Base64Codec.encode3to4(this.outputBuffer, this.buffer, this.bytesPerGroup, this.options));
                // With breakLines, 19 full groups (57 input bytes) give 76 output bytes, and a
                // newline byte (10) follows.
                this.lineLength += 4;
                if (this.breakLines && this.lineLength >= 76) {
                    this.out.write(10);
                    this.lineLength = 0;
                }
                this.bufferPos = 0;
            }
        } else if (this.decodeTable[i & 127] > -5) {
            byte[] bArr2 = this.buffer;
            int i3 = this.bufferPos;
            this.bufferPos = i3 + 1;
            bArr2[i3] = (byte) i;
            if (this.bufferPos >= this.bytesPerGroup) {
                // decode4to3 returns how many bytes it put in outputBuffer, and only those are
                // written.
                this.out.write(this.outputBuffer, 0, Base64Codec.decode4to3(this.buffer, 0, this.outputBuffer, 0, this.options));
                this.bufferPos = 0;
            }
        } else if (this.decodeTable[i & 127] != -5) {
            throw new IOException("Invalid character in Base64 data.");
        }
    }

    @Override
    public void write(byte[] bArr, int i, int i2) throws IOException {
        if (this.passThrough) {
            this.out.write(bArr, i, i2);
            return;
        }
        for (int i3 = 0; i3 < i2; i3++) {
            write(bArr[i + i3]);
        }
    }

    public void flushBuffer() throws IOException {
        // A 1- or 2-byte encoding tail is converted with bufferPos as its length, while a partial
        // decoding group throws.
        if (this.bufferPos > 0) {
            if (this.encode) {
                this.out.write(Base64Codec.encode3to4(this.outputBuffer, this.buffer, this.bufferPos, this.options));
                this.bufferPos = 0;
                return;
            }
            throw new IOException("Base64 input not properly padded.");
        }
    }

    @Override
    public void close() throws IOException {
        flushBuffer();
        super.close();
        // Because buffer and out are nulled, any later write fails.
        this.buffer = null;
        this.out = null;
    }
}
