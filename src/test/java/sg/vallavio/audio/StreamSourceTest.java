/*
 * Checks StreamSource.fromJsonArray on a mix of valid and invalid entries.
 */
package sg.vallavio.audio;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class StreamSourceTest {

	@Test
	public void streamsKeepTheirOrderAndInvalidEntriesAreSkipped() throws Exception {
		StreamSource[] streams = StreamSource.fromJsonArray(new JSONArray("["
				+ "{url:'mms://a/x', format:'MMS'},"
				+ "{url:'http://a/y', format:'OGG'},"
				+ "{format:'AAC'},"
				+ "{url:'http://a/z.aac', format:'AAC', contentType:'audio/aac'},"
				+ "{url:'http://a/w.mp3', format:'NATIVE_HTTP'}]"));
		// Three of the five remain, in their order: MMS, the AAC with a url, and NATIVE_HTTP. The
		// OGG entry and the AAC entry with no url drop out, so index 1 is the AAC stream.
		assertEquals(3, streams.length);
		assertEquals(StreamFormat.MMS, streams[0].format);
		assertEquals("audio/aac", streams[1].contentType);
		assertEquals(StreamFormat.NATIVE_HTTP, streams[2].format);
		assertEquals(null, streams[2].contentType);
	}
}
