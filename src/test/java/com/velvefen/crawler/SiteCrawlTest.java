/*
 * Runs whole-site crawls against StubSite and checks which film URLs get logged and which paths
 * get fetched. Each run sets crawler.seeds to the stub's root and swaps System.out for a buffer
 * before the crawl, because SiteCrawler.crawl reads the property when it starts. Both are restored
 * in a finally block even if the crawl throws. The logged URLs are then parsed out and sorted, so
 * the order the crawler visits pages in does not matter.
 */
package com.velvefen.crawler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvefen.crawler.common.SiteCrawler;
import com.velvefen.crawler.phimmoicom.PhimmoicomCrawler;
import com.velvefen.crawler.phimmoinet.PhimmoinetCrawler;
import com.velvefen.framework.log.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/**
 * Each site's crawl against its stand-in site, pointed at it by crawler.seeds, reading the film
 * pages it logs as "[n] url" (through log4j when App runs the banhtv crawl).
 */
class SiteCrawlTest {

	private static final Pattern RESULT = Pattern.compile("\\[\\d+\\] (\\S+)$", Pattern.MULTILINE);

	/** Crawls the site's stand-in with the given maximum and returns the film URLs logged, sorted. */
	private static List<String> crawl(SiteCrawler crawler, StubSite site, int maxResult) throws Throwable {
		// The flag is static, so a setting left by an earlier run would otherwise stop lines from
		// reaching the captured standard output.
		LogHelper.setUseDefaultLog(true);
		// A politeness delay of 0 keeps the test from waiting between requests.
		return crawl(site, () -> crawler.crawl(maxResult, 0));
	}

	private static List<String> crawl(StubSite site, Executable run) throws Throwable {
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setProperty("crawler.seeds", site.url("/"));
		// Autoflush is on and UTF-8 matches the decoding below, so Vietnamese text and late lines
		// are not lost.
		System.setOut(new PrintStream(captured, true, StandardCharsets.UTF_8));
		try {
			run.execute();
		} finally {
			System.setOut(stdout);
			System.clearProperty("crawler.seeds");
		}
		List<String> logged = new ArrayList<>();
		Matcher matcher = RESULT.matcher(captured.toString(StandardCharsets.UTF_8));
		while (matcher.find())
			logged.add(matcher.group(1));
		// A null comparator sorts in natural order, e.g. ten-phim-ba before ten-phim-hai before
		// ten-phim-mot.
		logged.sort(null);
		return logged;
	}

	/**
	 * The watch page, stylesheet and poster image must never be requested, and no example.com
	 * address may be logged.
	 */
	private static void assertNeverFetched(StubSite site, List<String> logged, String watchPage) {
		for (String path : List.of(watchPage, "/style.css", "/img/poster.gif"))
			assertFalse(site.requested.contains(path), path);
		assertTrue(logged.stream().noneMatch(url -> url.contains("example.com")));
	}

	@Test
	void appCrawlsBanhtvAndLogsEachFilmPageOnce() throws Throwable {
		try (StubSite site = new StubSite("banhtv")) {
			List<String> logged = crawl(site, () -> App.main(new String[0]));

			assertEquals(List.of(site.url("/phim/ten-phim-ba-9012.html"), site.url("/phim/ten-phim-hai-5678.html"),
					site.url("/phim/ten-phim-mot-1234.html")), logged);
			// The crawl must pass through an actor page, which is fetched but not logged as a
			// film.
			assertTrue(site.requested.contains("/dien-vien/nguyen-van-a.html"));
			assertNeverFetched(site, logged, "/xem-phim/ten-phim-mot-1234.html");
		}
	}

	@Test
	void phimmoicomCrawlLogsEachFilmPageOnce() throws Throwable {
		try (StubSite site = new StubSite("phimmoicom")) {
			// -1 means no maximum.
			List<String> logged = crawl(PhimmoicomCrawler.INSTANCE, site, -1);

			assertEquals(List.of(site.url("/phim/ten-phim-4521/"), site.url("/phim/ten-phim-ba-4523/"),
					site.url("/phim/ten-phim-hai-4522/")), logged);
			assertTrue(site.requested.contains("/the-loai/hanh-dong/"));
			assertNeverFetched(site, logged, "/phim/ten-phim-4521/xem-phim.html");
		}
	}

	@Test
	void phimmoinetCrawlStopsAtItsMaximumAndOtherwiseLogsEachFilmPageOnce() throws Throwable {
		try (StubSite site = new StubSite("phimmoinet")) {
			// A maximum of 1 should end the crawl at the first film page.
			List<String> logged = crawl(PhimmoinetCrawler.INSTANCE, site, 1);

			assertEquals(1, logged.size());
			// The single logged URL is the last path requested, so nothing was fetched after the
			// limit was reached.
			assertEquals(logged.get(0), site.url(site.requested.get(site.requested.size() - 1)));
			assertTrue(logged.get(0).contains("/phim/"));

			// The same singleton and stub are reused, so old requests are cleared; crawl resets
			// maxResult on each call.
			site.requested.clear();
			logged = crawl(PhimmoinetCrawler.INSTANCE, site, -1);

			assertEquals(List.of(site.url("/phim/ten-phim-7788/"), site.url("/phim/ten-phim-ba-7790/"),
					site.url("/phim/ten-phim-hai-7789/")), logged);
			assertTrue(site.requested.contains("/the-loai/hanh-dong/"));
			assertNeverFetched(site, logged, "/phim/ten-phim-7788/xem-phim.html");
		}
	}
}
