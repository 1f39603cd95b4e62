/*
 * Loads whole files into NIO byte buffers, writes buffers back to files, and copies, slices and
 * checksums buffers. A loaded buffer is left with its position after the bytes read. The writers
 * and the checksum rewind before reading, so a freshly loaded buffer can be passed straight back.
 * I/O failures are printed to standard error instead of thrown: the loaders then return null.
 */
package fr.pelnenia.impact.core.utils.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.zip.CRC32;

public class ByteBufferTools {

	public static ByteBuffer allocateDirectFromFile(String fileName) {		
		return allocateDirectFromFile(new File(fileName));
	}
	
	/**
	 * The direct buffer is sized from the channel length cast to int. A missing or unreadable file
	 * yields null.
	 */
	public static ByteBuffer allocateDirectFromFile(File file) {
		ByteBuffer inputBuffer = null;
		
		// Get channel for input
		try (FileInputStream inputSteam = new FileInputStream(file);){
			FileChannel inputChannel = inputSteam.getChannel();
			
			// allocate bytebuffer as big as input
			inputBuffer = ByteBuffer.allocateDirect((int) inputChannel.size());
			// read from input to buffer(memory)
			inputChannel.read(inputBuffer);
		}			
		catch (IOException e) {
			System.err.println(e);
			inputBuffer = null;
		}
		return inputBuffer;		
	}
	
	
	public static ByteBuffer allocateFromFile(String fileName) {		
		return allocateFromFile(new File(fileName));
	}
	
	/**
	 * Same as the direct loader, but the buffer lives on the Java heap and so has a backing array.
	 */
	public static ByteBuffer allocateFromFile(File file) {
		ByteBuffer inputBuffer = null;
		
		// Get channel for input
		try (FileInputStream inputSteam = new FileInputStream(file);){
			FileChannel inputChannel = inputSteam.getChannel();
			
			// allocate bytebuffer as big as input
			inputBuffer = ByteBuffer.allocate((int) inputChannel.size());
			// read from input to buffer(memory)
			inputChannel.read(inputBuffer);
		}			
		catch (IOException e) {
			System.err.println(e);
			inputBuffer = null;
		}
		return inputBuffer;		
	}
	
	public static void writeToFile(String fileName, ByteBuffer buffer, boolean append) {
		writeToFile(new File(fileName),buffer,append);
	}
	
	/**
	 * Writes from a duplicate, so the caller's position and limit are untouched. Rewinding makes
	 * the write run from index 0 to the current limit, whatever the position. With append false,
	 * an existing file is truncated first.
	 */
	public static void writeToFile(File file, ByteBuffer buffer, boolean append) {	
		// Get channel for output
		try (FileOutputStream outputStream = new FileOutputStream(file,append);){
			FileChannel outputChannel = outputStream.getChannel();	
			
			// got to the begining of buffer
			ByteBuffer duplicate = buffer.duplicate();
			duplicate.rewind();

			// write the buffer(memory) to output(file)
			outputChannel.write(duplicate);
		}			
		catch (IOException e) {
			System.err.println(e);
		}
		
	}
	
	public static void writeToFile(String fileName, ByteBuffer buffer,int length, boolean append) {
		writeToFile(new File(fileName),buffer,length,append);		
	}
	
	public static void writeToFile(File file, ByteBuffer buffer,int length, boolean append) {	
		// Get channel for output
		try (FileOutputStream outputStream = new FileOutputStream(file,append);){
			FileChannel outputChannel = outputStream.getChannel();	
			
			// got to the begining of buffer
			ByteBuffer duplicate = buffer.duplicate();
			duplicate.rewind();
			// length must not exceed the capacity, or limit throws IllegalArgumentException. For
			// example, length 100 writes indices 0 to 99.
			duplicate.limit(length);

			// write the buffer(memory) to output(file)
			outputChannel.write(duplicate);
		}			
		catch (IOException e) {
			System.err.println(e);
		}
		
	}

	/**
	 * Reads capacity bytes from index 0, so the limit must equal the capacity or get throws
	 * BufferUnderflowException. The position ends at 0, and the hex has no leading zeros.
	 */
	public static String getCrc32(ByteBuffer buffer) {	
		buffer.rewind();
		
        byte[] data = new byte[buffer.capacity()];
        buffer.get(data);
                
        buffer.rewind();
        
        CRC32 checksum = new CRC32();
        checksum.update(data);
        
        return "0x"+Long.toHexString(checksum.getValue()).toUpperCase();		
	}
	
	/**
	 * Copies the full capacity, whatever the caller's position and limit; those are saved and
	 * restored. The copy keeps the original byte order, which wrap would otherwise reset to
	 * big-endian.
	 */
	public static ByteBuffer clone(ByteBuffer original) {
		byte[] data = new byte[original.capacity()];
		int initialPosition = original.position();
		int initialLimit = original.limit();
		original.clear();
		original.get(data);
		original.limit(initialLimit).position(initialPosition);
		
        ByteBuffer clone = ByteBuffer.wrap(data);
        clone.order(original.order());
        return clone;		
	}
	
	/**
	 * With capacity 10 and length 16, ten bytes are copied and six stay zero. With length 4, only
	 * the first four are taken.
	 */
	public static ByteBuffer clone(ByteBuffer original,int length) {
		byte[] data = new byte[length];
		int initialPosition = original.position();
		int initialLimit = original.limit();
		original.clear();
		original.get(data,0,Math.min(length, original.capacity()));
		original.limit(initialLimit).position(initialPosition);
		
        ByteBuffer clone = ByteBuffer.wrap(data);
        clone.order(original.order());
        return clone;
	}
	
	
	/**
	 * The read-only view shares content with buffer, with view index 0 at buffer index start; for
	 * example, start 4 and length 8 span 4 to 11. The view's bounds are set on a copy, so buffer
	 * keeps its own. slice resets the byte order, so it is set again.
	 */
	public static ByteBuffer subBufferView(ByteBuffer buffer,int start,int length) {
		ByteBuffer buf = buffer.asReadOnlyBuffer();
		buf.clear();
		buf.position(start);
		buf.limit(start + length);
		
		ByteBuffer res = buf.slice();	
		res.order(buffer.order());
		return res;
	}
	
}
