/*
 * Accumulates a multipart/form-data body in memory. Each add call writes a boundary line, the part
 * headers, the content and a CRLF into one byte buffer, in call order. writeTo copies that buffer
 * and then appends the closing boundary. The header from getContentType must go with the body,
 * because it carries the same random boundary. Failures while adding a part are logged, not
 * thrown.
 */
package com.sybero.bsd.io;

import android.graphics.Bitmap;

import com.sybero.bsd.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * Builds a multipart/form-data body: text parts and file parts in the order they are added.
 * getContentType gives the header with the boundary that writeTo uses.
 */
public class MultipartEntity {

	public static final String TAG = LogUtils.makeLogTag(MultipartEntity.class);

	private static final String CRLF = "\r\n";
	private static final char[] BOUNDARY_CHARS =
			"-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	private final String boundary;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	public MultipartEntity() {
		StringBuilder builder = new StringBuilder();
		Random random = new Random();
		// Each entity gets a fresh 30-character boundary, with each character picked at random
		// from the 64-symbol table.
		for (int i = 0; i < 30; i++) {
			builder.append(BOUNDARY_CHARS[random.nextInt(BOUNDARY_CHARS.length)]);
		}
		boundary = builder.toString();
	}

	public void addStringPart(String key, String value) {
		try {
			writeHeader("Content-Disposition: form-data; name=\"" + key + "\"" + CRLF
					+ "Content-Type: text/plain; charset=UTF-8" + CRLF);
			// A null value is sent as an empty part rather than skipped.
			out.write((value == null ? "" : value).getBytes("UTF-8"));
			out.write(CRLF.getBytes("UTF-8"));
		} catch (IOException e) {
			LogUtils.LOGE(TAG, "Failed to add part " + key, e);
		}
	}

	/**
	 * The bitmap is sent as a JPEG file named KEY.jpg.
	 */
	public void addFilePart(String key, Bitmap bitmap) {
		ByteArrayOutputStream image = new ByteArrayOutputStream();
		// 100 is the highest JPEG quality. The whole image is compressed into memory before its
		// part header is written.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, image);
		try {
			writeFileHeader(key, key + ".jpg", "image/jpeg");
			image.writeTo(out);
			out.write(CRLF.getBytes("UTF-8"));
		} catch (IOException e) {
			LogUtils.LOGE(TAG, "Failed to add bitmap part " + key, e);
		}
	}

	/**
	 * The file is sent under its own name. A file that cannot be read is left out.
	 */
	public void addFilePart(String key, File file) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// read returns -1 at end of file. Only len bytes of each chunk are copied, so a short
			// last read adds no stale buffer bytes.
			while ((len = in.read(buffer)) != -1) {
				content.write(buffer, 0, len);
			}
			// The file is read fully into its own buffer before the header is written, so a read
			// failure leaves nothing of this part in the body.
			writeFileHeader(key, file.getName(), "application/octet-stream");
			content.writeTo(out);
			out.write(CRLF.getBytes("UTF-8"));
		} catch (IOException e) {
			LogUtils.LOGE(TAG, "Failed to add file part " + key + ": " + file, e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					LogUtils.LOGE(TAG, "Failed to close " + file, e);
				}
			}
		}
	}

	private void writeFileHeader(String key, String fileName, String type) throws IOException {
		writeHeader("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + fileName + "\"" + CRLF
				+ "Content-Type: " + type + CRLF
				+ "Content-Transfer-Encoding: binary" + CRLF);
	}

	private void writeHeader(String headers) throws IOException {
		// Each part opens with two dashes and the boundary on a line of its own, then the part
		// headers, then the empty line that separates the headers from the content.
		out.write(("--" + boundary + CRLF + headers + CRLF).getBytes("UTF-8"));
	}

	/**
	 * Writes every part and the closing boundary.
	 */
	public void writeTo(OutputStream outStream) throws IOException {
		out.writeTo(outStream);
		// The closing delimiter adds two trailing dashes. The part buffer is not cleared, so a
		// later writeTo writes every part again.
		outStream.write(("--" + boundary + "--" + CRLF).getBytes("UTF-8"));
	}

	/**
	 * Uses the same boundary field as writeHeader and writeTo, so the header and the body always
	 * agree.
	 */
	public Header getContentType() {
		return new BasicHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
	}
}
