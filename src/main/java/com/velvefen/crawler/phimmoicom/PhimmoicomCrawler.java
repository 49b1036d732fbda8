package com.velvefen.crawler.phimmoicom;

import com.velvefen.crawler.common.SiteCrawler;

/**
 * Crawls phimmoi.com with PhimmoicomWebCrawler, which logs each film page it finds.
 */
public class PhimmoicomCrawler extends SiteCrawler {

	public static final PhimmoicomCrawler INSTANCE = new PhimmoicomCrawler();

	private PhimmoicomCrawler() {
		super("phimmoicom", "http://phimmoi.com/", new PhimmoicomCrawlerFactory());
	}
}
