package com.velvefen.crawler.common;

import edu.uci.ics.crawler4j.crawler.CrawlConfig;
import edu.uci.ics.crawler4j.crawler.CrawlController;
import edu.uci.ics.crawler4j.fetcher.PageFetcher;
import edu.uci.ics.crawler4j.robotstxt.RobotstxtConfig;
import edu.uci.ics.crawler4j.robotstxt.RobotstxtServer;

import java.io.File;

/**
 * A crawler4j crawl of one site, shared by each site's *Crawler.INSTANCE. The setting
 * crawler.seeds (a system property of comma-separated URLs) replaces the site's own root URL as
 * the seeds when crawl starts.
 */
public abstract class SiteCrawler {

	private final String siteName;
	private final String defaultSeed;
	private final CrawlController.WebCrawlerFactory<?> factory;

	private volatile String[] seeds;
	private volatile int maxResult = -1;
	private volatile CrawlController controller;

	protected SiteCrawler(String siteName, String defaultSeed, CrawlController.WebCrawlerFactory<?> factory) {
		this.siteName = siteName;
		this.defaultSeed = defaultSeed;
		this.factory = factory;
		this.seeds = new String[] { defaultSeed };
	}

	/**
	 * Crawls the site from its seeds and returns when the crawl ends. maxResult -1 means no
	 * maximum; politenessDelay is the wait between two requests, in milliseconds.
	 */
	public void crawl(int maxResult, int politenessDelay) throws Exception {
		this.maxResult = maxResult;
		seeds = System.getProperty("crawler.seeds", defaultSeed).trim().toLowerCase().split("\\s*,\\s*");

		CrawlConfig config = new CrawlConfig();
		config.setCrawlStorageFolder(new File(System.getProperty("java.io.tmpdir"), "crawler4j-" + siteName).getPath());
		config.setPolitenessDelay(politenessDelay);
		PageFetcher pageFetcher = new PageFetcher(config);
		RobotstxtServer robotstxtServer = new RobotstxtServer(new RobotstxtConfig(), pageFetcher);
		controller = new CrawlController(config, pageFetcher, robotstxtServer);
		for (String seed : seeds)
			controller.addSeed(seed);
		controller.start(factory, 1);
	}

	public String[] getSeeds() {
		return seeds;
	}

	public int getMaxResult() {
		return maxResult;
	}

	public void stop() {
		CrawlController running = controller;
		if (running != null)
			running.shutdown();
	}
}
