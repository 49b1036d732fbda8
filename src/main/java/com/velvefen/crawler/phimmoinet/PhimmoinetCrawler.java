package com.velvefen.crawler.phimmoinet;

import com.velvefen.crawler.common.SiteCrawler;

/**
 * Crawls phimmoi.net with PhimmoinetWebCrawler, which logs each film page it finds.
 */
public class PhimmoinetCrawler extends SiteCrawler {

	public static final PhimmoinetCrawler INSTANCE = new PhimmoinetCrawler();

	private PhimmoinetCrawler() {
		super("phimmoinet", "http://phimmoi.net/", new PhimmoinetCrawlerFactory());
	}
}
