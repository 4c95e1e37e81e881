/*
 * Opens the chart and juice screens by turning the menu wheel, then checks what their lists, grids
 * and web views show. Rows are read through their adapters, and the screen under test is the top
 * of the main view's stack. Each test starts after three seconds of running. The server's bodyFor
 * and statusFor maps let a test replace or fail a response before the screen requests it.
 */
package sg.bravofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sg.vallavio.app.common.BaseViewController;
import sg.vallavio.app.common.ImageFileCache;

@RunWith(RobolectricTestRunner.class)
public class ChartsAndJuiceTest {
	private AppHarness harness;

	@Before
	public void start() throws Exception {
		harness = new AppHarness();
		harness.run(3000);
	}

	@After
	public void stop() {
		harness.stop();
	}

	private BaseViewController top() {
		// The most recently opened screen is on top of the stack, so clicks and assertions go to
		// it.
		return harness.activity().mainView.stackView.peek();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The row's view as its list or grid shows it. */
	private static View row(BaseViewController screen, int listId, int position) {
		AdapterView<?> list = (AdapterView<?>) screen.controllerView.findViewById(listId);
		// Asks the adapter for a fresh row with no view to reuse, so the row shows only that
		// position's data.
		return list.getAdapter().getView(position, null, (android.view.ViewGroup) list);
	}

	private void clickRow(int listId, int position) throws Exception {
		AdapterView<?> list = (AdapterView<?>) top().controllerView.findViewById(listId);
		// Passes the position as the row id too, then runs a second so the opened screen can load.
		list.performItemClick(row(top(), listId, position), position, position);
		harness.run(1000);
	}

	private static String loadingMessage(BaseViewController screen, int loadingId) {
		View label = screen.controllerView.findViewById(loadingId).findViewById(R.id.lbl_loading);
		// Null when the loading view holds no lbl_loading label; the tests expect null after a
		// successful load and the error text after a failed one.
		return label == null ? null : ((TextView) label).getText().toString();
	}

	@Test
	public void chartRowsShowTitlesArtistsVotesAndDownloadedCovers() throws Exception {
		String charts = new String(java.nio.file.Files.readAllBytes(new File("stubs/station/data/api.stationhub.example/charts.php").toPath()), "UTF-8");
		// Appends a fourth row to the stored chart body by replacing its final bracket: a jingle
		// with no artist and zero votes on both sides. Example: "[a, b, c]" becomes "[a, b, c,
		// {jingle}]".
		harness.station.bodyFor.put("/charts.php", charts.replaceFirst("\\]\\s*$", ", {\"thumbnail\": \"http://api.stationhub.example/img/cover1.png\", \"title\": \"Station jingle\", \"voteUp\": 0, \"voteDown\": 0}]"));
		// openSegment turns the wheel to (8 - 6) % 8 = 2 before pressing ok.
		harness.openSegment(6);
		harness.run(2000);
		BaseViewController chart = top();
		AdapterView<?> list = (AdapterView<?>) chart.controllerView.findViewById(R.id.chart_items);
		assertEquals(4, list.getAdapter().getCount());
		View jingle = row(chart, R.id.chart_items, 3);
		// A row with zero votes has its vote-up label hidden.
		assertEquals(View.GONE, jingle.findViewById(R.id.chart__lbl_vote_up).getVisibility());
		// The jingle's row, scrolled out, is reused for the second one.
		View second = list.getAdapter().getView(1, jingle, (android.view.ViewGroup) list);
		assertEquals(View.VISIBLE, second.findViewById(R.id.chart__lbl_vote_up).getVisibility());
		assertEquals(View.VISIBLE, second.findViewById(R.id.chart__lbl_vote_down).getVisibility());
		assertEquals("Second Wind", text(second, R.id.chart__lbl_title));
		assertEquals("Sample Singer", text(second, R.id.chart__lbl_artist));
		assertEquals("64%", text(second, R.id.chart__lbl_vote_up));
		assertEquals("36%", text(second, R.id.chart__lbl_vote_down));
		// A cover is downloaded into the image cache at the path that resolveCachePath gives for
		// its URL.
		assertTrue(new File(ImageFileCache.resolveCachePath("http://api.stationhub.example/img/cover3.png")).exists());
		assertEquals(null, loadingMessage(chart, R.id.chart__loading));
	}

	@Test
	public void aChartThatCannotBeLoadedSaysSo() throws Exception {
		// The chart request answers 500, so the loading view must show the error message in place
		// of rows.
		harness.station.statusFor.put("/charts.php", 500);
		harness.openSegment(6);
		harness.run(2000);
		assertEquals("The page could not be loaded (Unable to retrieve chart information.).", loadingMessage(top(), R.id.chart__loading));
	}

	@Test
	public void juiceSectionsOpenTheirGridsAndArticles() throws Exception {
		harness.openSegment(7);
		harness.run(2000);
		AdapterView<?> menu = (AdapterView<?>) top().controllerView.findViewById(R.id.juice__submenus);
		// The menu lists six sections: the first five open article grids, and the sixth opens the
		// scene gallery, which has its own test.
		assertEquals(6, menu.getAdapter().getCount());

		for (int section = 0; section < 5; section++) {
			clickRow(R.id.juice__submenus, section);
			BaseViewController page = top();
			AdapterView<?> grid = (AdapterView<?>) page.controllerView.findViewById(R.id.grid_content);
			assertEquals(2, grid.getAdapter().getCount());
			assertEquals(null, loadingMessage(page, R.id.juice__loading));
			clickRow(R.id.grid_content, 0);
			String article = article();
			// The article text doubles as the assertion message, so a failure prints the page that
			// was loaded.
			assertTrue(article, article.contains(" story 1</h2>") && article.contains(" story number 1.") && !article.contains("{"));
			// Two hideStack calls close the article and then the grid, returning to the section
			// menu for the next pass.
			harness.activity().mainView.hideStack();
			harness.activity().mainView.hideStack();
		}
	}

	private String article() {
		// Reads the HTML passed to the web view's last loadDataWithBaseURL call, as Robolectric
		// records it.
		return shadowOf((WebView) top().controllerView.findViewById(R.id.common_view_web)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void aSceneGalleryOpensDownToItsPicture() throws Exception {
		harness.openSegment(7);
		harness.run(2000);
		// Row 5 is the gallery section; row 0 of its grid opens a gallery, and picture 1 of that
		// gallery opens in an article page.
		clickRow(R.id.juice__submenus, 5);
		clickRow(R.id.grid_content, 0);
		assertEquals(2, ((AdapterView<?>) top().controllerView.findViewById(R.id.gallery_grid_content)).getAdapter().getCount());
		assertEquals(null, loadingMessage(top(), R.id.juice__loading));
		clickRow(R.id.gallery_grid_content, 1);
		String article = article();
		assertTrue(article, article.contains("<h2>The crowd</h2>") && article.contains("cover2.png") && !article.contains("{"));
	}
}
