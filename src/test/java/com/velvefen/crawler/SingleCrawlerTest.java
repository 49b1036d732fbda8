/*
 * Runs each site's single-page crawler against a StubSite serving that site's stub pages and
 * compares every profile field with a fixed expected list. Each test opens its own StubSite in
 * try-with-resources, so the server stops even when an assertion fails. One test also checks
 * exactly which paths were fetched, and two check that a crawl gives null rather than throwing.
 */
package com.velvefen.crawler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.velvefen.crawler.banhtv.BanhTvSingleCrawler;
import com.velvefen.crawler.common.CrawlFilmProfile;
import com.velvefen.crawler.phimmoicom.PhimmoicomSingleCrawler;
import com.velvefen.crawler.phimmoinet.PhimmoinetSingleCrawler;

import java.util.List;

import org.junit.jupiter.api.Test;

class SingleCrawlerTest {

	/**
	 * Lists the getters in declaration order so one assertEquals covers all fields; List.of throws
	 * on null, so every field must also be set.
	 */
	private static List<String> fields(CrawlFilmProfile p) {
		return List.of(p.getSource(), p.getMainURL(), p.getSourceURL(), p.getNameVi(), p.getNameEn(),
				p.getSourceID(), p.getImgURL(), p.getDescription(), p.getStatus(), p.getDirector(),
				p.getCast(), p.getTags(), p.getCountry(), p.getYear(), p.getDuration(), p.getQuality(),
				p.getResolution(), p.getLanguage(), p.getCategory(), p.getCompany(), p.getTrailerURL());
	}

	@Test
	void banhtvWatchUrlGivesTheFilmPageProfile() throws Exception {
		try (StubSite site = new StubSite("banhtv")) {
			CrawlFilmProfile profile = new BanhTvSingleCrawler().crawl(site.url("/xem-phim/ten-phim-mot-1234.html"));

			// The crawl starts at the /xem-phim/ watch page but reads /phim/, so sourceURL is the
			// film page on the stub, while mainURL is rebuilt on banhtv.com.
			assertEquals(List.of("banhtv.com", "http://banhtv.com/xem-phim/ten-phim-mot-1234.html",
					site.url("/phim/ten-phim-mot-1234.html"), "Tên Phim Một", "Movie One", "1234",
					"/img/poster.gif", "Một bộ phim hành động.", "", "", "Nguyễn Văn A,Trần Thị B",
					"phim hay,hành động", "", "", "", "HD Vietsub", "HD Vietsub", "", "", "", ""), fields(profile));
		}
	}

	@Test
	void phimmoicomWatchPageFollowsItsCanonicalLinkAndMobileLayoutGivesNull() throws Exception {
		try (StubSite site = new StubSite("phimmoicom")) {
			// Replaces the stub file with a page holding only a canonical link, so every expected
			// value must come from the page that link points to.
			site.write("/phim/ten-phim-4521/xem-phim.html",
					"<link rel=\"canonical\" href=\"" + site.url("/phim/ten-phim-4521/") + "\">");
			PhimmoicomSingleCrawler crawler = new PhimmoicomSingleCrawler();

			CrawlFilmProfile profile = crawler.crawl(site.url("/phim/ten-phim-4521/xem-phim.html"));

			assertEquals(List.of("phimmoi.com", "/phim/ten-phim-4521/xem-phim.html",
					"http://phimmoi.com/phim/ten-phim-4521/", "Tên Phim", "Movie Name", "4521", "/img/poster.gif",
					"Một bộ phim hành động.", "Hoàn tất", "Lê Văn C", "Nguyễn Văn A,Trần Thị B", "hành động,phim hay",
					"Việt Nam", "2016", "90 phút", "HD", "1080p", "Phụ đề Việt", "Hành động, Hài", "Hãng Phim A",
					"http://phimmoi.com/trailer/4521.mp4"), fields(profile));
			// Exactly two requests, in order: the watch page, then the canonical target, so
			// images, styles and other pages are never fetched.
			assertEquals(List.of("/phim/ten-phim-4521/xem-phim.html", "/phim/ten-phim-4521/"), site.requested);
			// Runs after the requested-path check, so this extra fetch does not affect it.
			assertNull(crawler.crawl(site.url("/mobile/ten-phim-4521.html")));
		}
	}

	@Test
	void phimmoinetWatchPageGivesTheFilmPageProfile() throws Exception {
		try (StubSite site = new StubSite("phimmoinet")) {
			CrawlFilmProfile profile = new PhimmoinetSingleCrawler().crawl(site.url("/phim/ten-phim-7788/xem-phim.html"));

			assertEquals(List.of("phimmoi.net", "http://phimmoi.net/phim/ten-phim-7788/xem-phim.html",
					"http://phimmoi.net/phim/ten-phim-7788/", "Tên Phim", "Movie Name", "7788", "/img/poster.gif",
					"Một bộ phim hành động.", "Hoàn tất", "Lê Văn C", "Nguyễn Văn A,Trần Thị B", "hành động,phim hay",
					"Việt Nam", "2017", "100 phút", "HD", "720p", "Thuyết minh", "Hành động, Hài", "Hãng Phim B",
					"http://phimmoi.net/trailer/7788.mp4"), fields(profile));
		}
	}

	@Test
	void addressThatAnswers404GivesNull() throws Exception {
		try (StubSite site = new StubSite("banhtv")) {
			// No stub file exists for this path, so StubSite answers 404.
			assertNull(new BanhTvSingleCrawler().crawl(site.url("/phim/khong-co-9999.html")));
		}
	}
}
