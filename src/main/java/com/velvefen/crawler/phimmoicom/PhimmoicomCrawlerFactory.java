/*
 * Gives the crawl controller a fresh PhimmoicomWebCrawler each time it asks for one.
 */
package com.velvefen.crawler.phimmoicom;

import edu.uci.ics.crawler4j.crawler.CrawlController;
import edu.uci.ics.crawler4j.crawler.WebCrawler;

class PhimmoicomCrawlerFactory implements CrawlController.WebCrawlerFactory{

	public WebCrawler newInstance() throws Exception {
		return new PhimmoicomWebCrawler();
	}
}
