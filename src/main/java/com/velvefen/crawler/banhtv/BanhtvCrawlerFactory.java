/*
 * Gives the crawl controller a fresh BanhtvWebCrawler each time it asks for one.
 */
package com.velvefen.crawler.banhtv;

import edu.uci.ics.crawler4j.crawler.CrawlController;
import edu.uci.ics.crawler4j.crawler.WebCrawler;

class BanhtvCrawlerFactory  implements CrawlController.WebCrawlerFactory{

	public WebCrawler newInstance() throws Exception {
		return new BanhtvWebCrawler();
	}
}
