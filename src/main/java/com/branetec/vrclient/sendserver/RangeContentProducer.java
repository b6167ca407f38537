/*
 * Copies the rest of an already positioned file stream into the response body for
 * FileShareHandler's range requests.
 */
package com.branetec.vrclient.sendserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import org.apache.http.entity.ContentProducer;

class RangeContentProducer implements ContentProducer {
	    final InputStream source;//文件流
	    final FileShareHandler owner;

	    RangeContentProducer(FileShareHandler owner,InputStream input) {
	        this.owner = owner;
	        this.source = input;
	    }

	    // writeTo 为用户输出内容回调函数 
	    @Override
	    public void writeTo(final OutputStream outstream) throws IOException {
	        byte[] buffer = new byte[1024 *10];
	        int count;
	        // Reads in 10 KiB chunks until read returns -1, so everything after the skipped offset
	        // is sent.
	        while((count = this.source.read(buffer,0,buffer.length)) != -1){
	                outstream.write(buffer,0,count);
	        }
	        final OutputStreamWriter writer = new OutputStreamWriter(outstream, "UTF-8");
	        if (outstream!=null) outstream.flush();
	        // Closes both the response stream and the file stream it was given, so each instance
	        // writes its body once.
	        if (outstream != null) outstream.close();
	        if (this.source != null) this.source.close();
	        writer.flush();
	    }

}
