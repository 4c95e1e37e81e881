/*
 * Converts objects to and from Java serialization bytes, with an empty array representing null,
 * and also offers a sleep helper.
 */
package sg.vallavio.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class Serializer {

	/**
	 * Empty input gives null without reading. A read or class-lookup failure also gives null, so a
	 * caller cannot tell it apart from a serialized null.
	 */
	public static Object deserialize(byte[] bytes) {

		if (bytes.length != 0) {
			Object object = null;
			try {
				ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
				ObjectInputStream ois = new ObjectInputStream(bais);
				object = ois.readObject();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			return object;
		}
		
		return null;
	}

	/**
	 * An interrupt ends the sleep early and is swallowed; the thread yields instead of rethrowing.
	 */
	public static void sleepQuietly(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException f) {
			Thread.yield();
		}
	}

	/**
	 * A write failure also returns an empty array, which deserialize turns back into null.
	 */
	public static byte[] serialize(Object object) {
		byte[] serialized;
		if (object == null) {
			serialized = new byte[0];
		} else {
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ObjectOutputStream oos = new ObjectOutputStream(baos);
				oos.writeObject(object);
				oos.flush();
				oos.close();
				baos.close();
				serialized = baos.toByteArray();
			} catch (IOException e) {
				e.printStackTrace();

				serialized = new byte[0];
			}
		}
		
		return serialized;
	}
}
