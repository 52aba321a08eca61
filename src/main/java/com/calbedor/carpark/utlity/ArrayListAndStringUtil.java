/*
 * Turns an ArrayList into Base64 text using Java object serialization, and decodes such text back,
 * so that a list can be kept as a plain string. Decoding a null or empty string, or any failure,
 * yields an empty list rather than an exception.
 */
package com.calbedor.carpark.utlity;

import android.text.TextUtils;

import org.apache.commons.codec.binary.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;

/**
 * 此工具类提供方法实现ArrayList和String类型之间的转换
 */
public class ArrayListAndStringUtil<E> {
	/**
	 * 将String转为ArrayList <br>
	 *
	 *
	 * @param wordBase64 要转换的Base64字符串
	 *
	 * @return theTransformedResult 转换后的ArrayList
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<E> StringToArrayList(String wordBase64) {
		ArrayList<E> theTransformedResult = new ArrayList<E>();
		// TextUtils.isEmpty treats both null and "" as empty.
		if (TextUtils.isEmpty(wordBase64)) {
			return theTransformedResult;
		} else {
			byte[] base64 = Base64.decodeBase64(wordBase64.getBytes());
			ByteArrayInputStream bais = new ByteArrayInputStream(base64);
			try {
				ObjectInputStream bis = new ObjectInputStream(bais);
				try {
					// The cast is unchecked, so the element type E is never verified at this
					// point.
					theTransformedResult = (ArrayList<E>) bis.readObject();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// If reading fails, the exception is printed and the empty list created at the top is
			// returned.
			return theTransformedResult;
		}
	}


	/**
	 * 将 ArrayList <br>
	 * 转换为 String <br>
	 *
	 *
	 * @param waitingTransform 要转换的 ArrayList
	 *
	 * @return theTransformedResult 转换后的字符串
	 */
	public String ArrayListToString(ArrayList<E> waitingTransform) {
		// 3000 is only an initial capacity; the stream grows as needed.
		ByteArrayOutputStream baos = new ByteArrayOutputStream(3000);
		try {
			ObjectOutputStream so = new ObjectOutputStream(baos);
			// Elements must be Serializable. Otherwise writeObject throws an IOException, which is
			// caught and printed.
			so.writeObject(waitingTransform);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Base64 output is ASCII, so the default-charset String constructor keeps it intact.
		String theTransformedResult = new String(Base64
				.encodeBase64(baos.toByteArray()));
		return theTransformedResult;
	}
}
