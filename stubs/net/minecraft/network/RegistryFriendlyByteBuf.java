// Stand-in for Minecraft's networking, written from the mod's callers.
package net.minecraft.network;

import java.nio.charset.*;
import java.util.*;

public class RegistryFriendlyByteBuf {
    private byte[] bytes;
    private int reader, writer;

    public RegistryFriendlyByteBuf() { bytes = new byte[64]; }
    public RegistryFriendlyByteBuf(byte[] data) { bytes = data.clone(); writer = data.length; }
    public byte[] toByteArray() { return Arrays.copyOf(bytes, writer); }
    public int readableBytes() { return writer - reader; }

    public void writeByte(int value) {
        if (writer == bytes.length) bytes = Arrays.copyOf(bytes, writer * 2);
        bytes[writer++] = (byte) value;
    }

    public byte readByte() {
        if (reader >= writer) throw new IndexOutOfBoundsException("Read past the end of the buffer");
        return bytes[reader++];
    }

    public void writeVarInt(int value) {
        for (; (value & ~0x7F) != 0; value >>>= 7) writeByte(value & 0x7F | 0x80);
        writeByte(value);
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if (b >= 0) return value;
        }
        throw new IllegalStateException("VarInt too big");
    }

    public void writeInt(int value) { for (int i = 24; i >= 0; i -= 8) writeByte(value >>> i); }
    public int readInt() { int v = 0; for (int i = 0; i < 4; i++) v = v << 8 | readByte() & 0xFF; return v; }
    public void writeLong(long value) { writeInt((int) (value >>> 32)); writeInt((int) value); }
    public long readLong() { return (long) readInt() << 32 | readInt() & 0xFFFFFFFFL; }
    public void writeFloat(float value) { writeInt(Float.floatToIntBits(value)); }
    public float readFloat() { return Float.intBitsToFloat(readInt()); }
    public void writeDouble(double value) { writeLong(Double.doubleToLongBits(value)); }
    public double readDouble() { return Double.longBitsToDouble(readLong()); }
    public void writeBoolean(boolean value) { writeByte(value ? 1 : 0); }
    public boolean readBoolean() { return readByte() != 0; }
    public void writeUUID(UUID id) { writeLong(id.getMostSignificantBits()); writeLong(id.getLeastSignificantBits()); }
    public UUID readUUID() { return new UUID(readLong(), readLong()); }

    public void writeUtf(String text, int max) {
        byte[] utf = text.getBytes(StandardCharsets.UTF_8);
        // Throws IllegalArgumentException here, where Minecraft's encoder throws Netty's
        // EncoderException for these limits.
        if (text.length() > max || utf.length > max * 3) throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + max + ")");
        writeVarInt(utf.length);
        for (byte b : utf) writeByte(b);
    }

    public String readUtf(int max) {
        int length = readVarInt();
        // Throws IllegalStateException here, where Minecraft throws Netty's DecoderException and
        // gives a negative length its own message.
        if (length < 0 || length > max * 3) throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + max * 3 + ")");
        if (length > readableBytes()) throw new IndexOutOfBoundsException("Read past the end of the buffer");
        String text = new String(bytes, reader, length, StandardCharsets.UTF_8);
        reader += length;
        if (text.length() > max) throw new IllegalStateException("The received string length is longer than maximum allowed (" + text.length() + " > " + max + ")");
        return text;
    }
}
