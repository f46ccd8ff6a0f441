/*
 * Gives random-access read and write over one file through a FileChannel. reopenFile must run
 * before any other call: it closes any open channel and file and then opens the path in read-write
 * mode, creating the file if it does not exist. The other methods call the channel directly and
 * use Lombok's SneakyThrows to rethrow IOException unchecked, so callers see no checked
 * exceptions.
 */
package com.lenovo.lps.reaper.sdk.storage;

import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import lombok.SneakyThrows;

public class FileStorage
{
	public RandomAccessFile file;

    public FileChannel channel;
    
    public String path;
    
    /**
     * Set when reopenFile failed to open the file; cleared by the next successful reopen.
     */
    public boolean hasError;
    
    public FileStorage(String path)
	{
       this.path = path;
	}
    
    public void reopenFile()
    {
    	try 
        {
            //Close opened streams and channels
            if (channel != null)
            {
            	try
            	{
            		channel.close();
            		// Waits 20 ms after each close before the file is opened again; close errors
            		// are ignored so that the reopen still proceeds.
            		SystemClock.sleep(20);
            	}
            	catch (IOException e)
            	{}
            }
            
            if (file != null)
            {
            	try
            	{
            		file.close();
            		SystemClock.sleep(20);
            	}
            	catch (IOException e)
            	{}
            }
            
            // Mode "rw" creates the file if it is missing and keeps any existing contents.
            file = new RandomAccessFile(new File(this.path), "rw");
            channel = file.getChannel();
            hasError = false;
            
        } 
        catch (IOException e) 
        {
            Log.e("FileStorage", "Error to Close or Create DataFile. " + e.getMessage());
            hasError = true;
        }
    }

	@SneakyThrows
	public void seek(Long position) 
	{
		channel.position(position);
	}

	@SneakyThrows
	public int write(ByteBuffer buffer) 
	{
		return channel.write(buffer);
	}

	@SneakyThrows
	public void read(ByteBuffer buffer) 
	{
		// Clear, read, then flip so the buffer holds only the bytes just read and is ready for get
		// calls; near the end of the file it may hold fewer bytes than its capacity.
		buffer.clear();
		channel.read(buffer);
		buffer.flip();
	}
	
	@SneakyThrows
	public void sync()
	{
		// Passing true also flushes file metadata, not just the content.
		channel.force(true);
	}
	
}
