/*
 * Supplies crawler4j's controller with a new PhimmoinetWebCrawler each time it asks for a crawler.
 */
package com.velvefen.crawler.phimmoinet;

import edu.uci.ics.crawler4j.crawler.CrawlController;
import edu.uci.ics.crawler4j.crawler.WebCrawler;

class PhimmoinetCrawlerFactory implements CrawlController.WebCrawlerFactory {

	public WebCrawler newInstance() throws Exception {
        return new PhimmoinetWebCrawler();
    }
}
