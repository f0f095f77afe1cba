/*
 * Splits a file into 64-byte blocks kept in a shared map, then turns any block into a framed
 * packet on request. The frame is a fixed header, a big-endian sequence number, a length byte, the
 * data and a one-byte additive checksum. splitIntoBlocks must run before buildPacket, because
 * buildPacket only reads the map that splitIntoBlocks replaces. readFile loads the whole file
 * through a FileChannel into one array.
 */
package cn.soldalix.architecture.band;

import android.util.Log;

import cn.soldalix.groups.utils.HexUtils;
import cn.soldalix.groups.utils.IoUtils;

import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 手环数据传输包制作
 */
public class BandDataPacker {

    /**
     * Blocks from the latest splitIntoBlocks call, keyed by block index; buildPacket returns null
     * until it is filled.
     */
    private Map<Integer, byte[]> cache;

    /**
     * The holder idiom creates the single instance when getInstance first touches this class.
     */
    public static class InstanceHolder {
        private static final BandDataPacker INSTANCE = new BandDataPacker();
    }

    public static BandDataPacker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 字节流拼接
     *
     * @param arrays  字节流列表
     * @param totalLength 字节流总长度
     * @return 拼接后的字节流
     */
    private static byte[] concatChunks(List<byte[]> arrays, int totalLength) {
        // The buffer holds exactly totalLength bytes: chunks summing to more make put throw, and
        // chunks summing to less leave zero bytes at the end.
        ByteBuffer buffer = ByteBuffer.allocate(totalLength);
        for ( byte[] array :arrays){
            buffer.put(array);
        }
        return buffer.array();
    }

    /**
     * check sum
     *
     * @param data 数据内容
     * @param cmd  数据命令
     * @param seq  数据包序号
     * @param len  数据包长度
     * @return check sum
     */
    private static byte[] checksum(byte[] data, byte[] cmd, byte[] seq, byte[] len) {
        Integer ret = 0;
        ByteBuffer buffer = ByteBuffer.allocate(data.length + cmd.length + seq.length + len.length);
        buffer.put(data);
        buffer.put(cmd);
        buffer.put(seq);
        buffer.put(len);
        byte[] check = buffer.array();
        // Adds the unsigned value of every byte and keeps the low 8 bits. For example, 0xFF plus
        // 0x02 is 257, which gives 0x01.
        for (byte aCheck : check) {
            ret += aCheck & 0xff;
        }
        return new byte[]{(byte) (ret & 0xff)};
    }

    /**
     * 读固件文件
     *
     * @param pathName 本地路径
     * @return 字节流
     */
    public static byte[] readFile(String pathName) {
        byte[] ret = null;
        FileInputStream fis = null;
        FileChannel channel = null;
        try {
            fis = new FileInputStream(pathName);
            channel = fis.getChannel();
            // The buffer is sized to the file length at open, and reading stops once read returns
            // 0 or -1. Any failure prints the stack trace and returns null.
            ByteBuffer buffer = ByteBuffer.allocate((int) channel.size());
            while (true) {
                int i = channel.read(buffer);
                if (i <= 0) {
                    break;
                }
            }
            ret = buffer.array();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(channel);
            IoUtils.closeQuietly(fis);
        }
        return ret;
    }

    /**
     * 把固件文件按 64 字节分割
     *
     * @param path 本地文件路径
     * @return HashMap key 为包序号，val 为 64字节的帧
     */
    public Map<Integer, byte[]> splitIntoBlocks(String path) {
        Map<Integer, byte[]> ret = null;
        try {
            final byte[] fileBytes = BandDataPacker.readFile(path);
            int fileNum = fileBytes.length;
            // Gives the count of full blocks and the leftover length. For 150 bytes, keys 0 and 1
            // hold 64 bytes each and key 2 holds 22. For 128 bytes, key 2 holds an empty array.
            Double packNum = Math.floor(fileNum / 64.0);
            Double lastPacket = fileNum - packNum * 64.0;
            // A new map replaces the old cache only after the file has been read. If the read
            // fails, the exception is caught and the previous cache stays.
            cache = new HashMap<>();
            for (int i = 0; i < packNum; i++) {
                byte[] c = Arrays.copyOfRange(fileBytes, i * 64, (i + 1) * 64);
                cache.put(i, c);
            }
            byte[] last = new byte[lastPacket.intValue()];
            System.arraycopy(fileBytes, 64 * packNum.intValue(), last, 0, lastPacket.intValue());
            cache.put(packNum.intValue(), last);
            ret = cache;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 拼接数据包
     *
     * @param idx 需要下载的帧序号
     * @return 组装好的数据包
     */
    public byte[] buildPacket(int idx) {
        List<byte[]> packets = new ArrayList<>();
        byte[] data = cache.get(idx);
        if (data == null) {
            return null;
        }
        byte[] header = HexUtils.hexToBytes("6BB6");
        // Takes the low 16 bits of idx, high byte first; idx 300 gives 0x01, 0x2C.
        byte[] seq = new byte[]{(byte) ((idx >> 8) & 0xff), (byte) ((idx) & 0xff)};
        // The 6 counts the framing bytes around the data, so a 64-byte block gives 70.
        byte[] length = new byte[]{(byte) ((data.length + 6) & 0xff)};
        // The checksum covers data, header, sequence and length, but not itself.
        byte[] checkSum = checksum(data, header, seq, length);
        packets.add(header);
        packets.add(seq);
        packets.add(length);
        packets.add(data);
        packets.add(checkSum);
        int headerSize = header.length + seq.length + length.length;
        // Wire order is header, sequence, length, data, checksum.
        byte[] ret = concatChunks(packets, headerSize + data.length + checkSum.length);
        Log.d("calcPacker:", " 发送的数据 " + HexUtils.bytesToHex(ret));
        return ret;
    }
}
