/*
 * Packs log messages into encrypted, length-prefixed frames and turns a file of such frames back
 * into plain text. encodeFrame builds one frame: a 4-byte length header followed by the RC4Cipher
 * output. decryptFile reads the whole source into memory and decodes frames one after another.
 * repairFile decodes frame by frame from the channel and checks each length header; when a header
 * is out of range, it replaces the output with a raw copy of the source. Both readers write the
 * decrypted frames back to back with no separator.
 */
package com.sankuai.ng.common.log.elog;

import com.sankuai.ng.common.cipher.rc4.RC4Cipher;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;

/**
 * 日志文件帧的加解密工具：每帧由4字节长度前缀和加密内容组成
 */
@Deprecated
public final class LogFileCrypto {

    private LogFileCrypto() {

    }

    /**
     * The header holds the ciphertext length as a big-endian int, which is ByteBuffer's default
     * order. A 10-byte ciphertext therefore gives a 14-byte buffer. The buffer is flipped before
     * it is returned, so position is 0 and limit is 14, ready for a channel write.
     */
    public static ByteBuffer encodeFrame(String secretKey, String pendingMessage) {
        byte[] frameBytes = RC4Cipher.encrypt(secretKey, pendingMessage);
        ByteBuffer frameBuffer = ByteBuffer.allocate(4 + frameBytes.length);
        frameBuffer.putInt(frameBytes.length);
        frameBuffer.put(frameBytes);
        ((Buffer) frameBuffer).flip();
        return frameBuffer;
    }

    /**
     * Any IOException is swallowed, and the target may then hold only the frames decoded so far.
     */
    public static void decryptFile(File sourceFile, File targetFile, String secretKey) {
        FileChannel sourceChannel = null;
        BufferedWriter targetWriter = null;
        try {
            FileInputStream fileInputStream = new FileInputStream(sourceFile);
            sourceChannel = fileInputStream.getChannel();
            targetWriter = new BufferedWriter(new FileWriter(targetFile));
            // The buffer is sized from the file length cast to int. A single read call is relied
            // on to fill it.
            ByteBuffer fileBuffer = ByteBuffer.allocate((int) sourceFile.length());
            sourceChannel.read(fileBuffer);
            ((Buffer) fileBuffer).position(0);

            // A tail shorter than its header or its declared length makes getInt or get throw
            // BufferUnderflowException. The IOException handler does not catch it.
            while (fileBuffer.remaining() > 0) {
                int frameSize = fileBuffer.getInt();

                byte[] encodedBytes = new byte[frameSize];
                fileBuffer.get(encodedBytes);

                String decodedMessage = new String(RC4Cipher.decrypt(encodedBytes, secretKey, true),
                    Charset.forName("UTF-8"));
                targetWriter.write(decodedMessage);
            }

            targetWriter.flush();
        } catch (IOException e) {
        } finally {
            if (sourceChannel != null) {
                try {
                    sourceChannel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (targetWriter != null) {
                try {
                    targetWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads use explicit offsets, so decodePos alone tracks where the next header starts.
     */
    public static void repairFile(File sourceFile, File targetFile, String secretKey) {
        int frameHeaderSize = 4;
        ByteBuffer frameHeaderBuffer = ByteBuffer.allocate(frameHeaderSize);
        BufferedWriter targetWriter = null;
        FileChannel sourceChannel = null;
        try {
            FileInputStream fileInputStream = new FileInputStream(sourceFile);
            sourceChannel = fileInputStream.getChannel();
            targetWriter = new BufferedWriter(new FileWriter(targetFile));
            long decodePos = 0L;
            boolean reWrite = false;
            while (decodePos < sourceChannel.size()) {
                ByteBuffer prefixBuffer = ByteBuffer.allocate(frameHeaderSize);
                // Near end of file, fewer than 4 bytes may be read, and the missing header bytes
                // stay zero.
                sourceChannel.read(prefixBuffer, decodePos);
                ((Buffer) prefixBuffer).position(0);
                int length = prefixBuffer.getInt();
                decodePos += frameHeaderSize;
                ((Buffer) prefixBuffer).clear();

                // 帧长度异常时不再解密，直接拷贝原始文件
                if (length < 0 || length > 1024 * 1024) {
                    // The limit is 1024 * 1024 = 1048576 bytes. For example, a header reading -5
                    // or 2000000 stops decoding.
                    reWrite = true;
                    break;
                }

                ByteBuffer frameBuffer = ByteBuffer.allocate(length);
                // A frame cut short by end of file is still decrypted, with zero bytes filling its
                // tail.
                sourceChannel.read(frameBuffer, decodePos);

                decodePos += length;

                byte[] frame = new byte[length];
                ((Buffer) frameBuffer).position(0);
                frameBuffer.get(frame);
                String result = new String(RC4Cipher.decrypt(frame, secretKey, true), Charset.forName("UTF-8"));
                targetWriter.write(result);
                ((Buffer) frameBuffer).clear();
            }

            if (reWrite) {
                // Buffered decrypted text is flushed here, before the new stream truncates the
                // target. Otherwise it would be written on top of the raw copy later.
                targetWriter.flush();
                FileOutputStream targetStream = new FileOutputStream(targetFile);
                try {
                    FileChannel targetChannel = targetStream.getChannel();
                    // The copy starts at offset 0, so frames already decrypted are replaced by the
                    // whole encrypted source.
                    sourceChannel.transferTo(0, sourceChannel.size(), targetChannel);
                } finally {
                    targetStream.close();
                }
            }

            targetWriter.flush();
        } catch (IOException e) {
        } finally {
            if (sourceChannel != null) {
                try {
                    sourceChannel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (targetWriter != null) {
                try {
                    targetWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
