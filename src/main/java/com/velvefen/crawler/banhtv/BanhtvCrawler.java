package com.velvefen.crawler.banhtv;

import com.velvefen.crawler.common.SiteCrawler;

/**
 * Crawls banhtv.com with BanhtvWebCrawler, which logs each film page it finds.
 */
public class BanhtvCrawler extends SiteCrawler {

	public static final BanhtvCrawler INSTANCE = new BanhtvCrawler();

	private BanhtvCrawler() {
		super("banhtv", "http://banhtv.com/", new BanhtvCrawlerFactory());
	}
}
