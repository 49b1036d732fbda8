package com.velvefen.crawler.phimmoicom;

import com.velvefen.framework.log.LogHelper;

import edu.uci.ics.crawler4j.crawler.Page;
import edu.uci.ics.crawler4j.crawler.WebCrawler;
import edu.uci.ics.crawler4j.parser.HtmlParseData;
import edu.uci.ics.crawler4j.url.WebURL;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

class PhimmoicomWebCrawler extends WebCrawler {
	
	/**
	 * Matches only when the lower-cased url ends in one of these extensions, so a query string
	 * after the extension slips past it.
	 */
	private static final Pattern FILTERS = Pattern.compile(".*(\\.(css|js|gif|jpg|png|mp3|mp3|zip|gz))$");
	
	/**
	 * Static, so every crawler instance in the process shares this counter and it is never reset;
	 * the stop check in visit reads it.
	 */
	private static final AtomicInteger countResult = new AtomicInteger();
	
	/**
     * Skips scripts, stylesheets and media files, and only follows urls
     * that contain one of the seeds.
     */
	@Override
    public boolean shouldVisit(Page referringPage, WebURL url) {
        String href = url.getURL().toLowerCase();
        // Substring test, so it also rejects urls that only contain ".js" or ".css" anywhere, such
        // as ".jsp" or ".json".
        if (href.contains(".js") || href.contains(".css"))
        	return false;
        
        if (FILTERS.matcher(href).matches())
        	return false;
        
        // Set the seed to crawl within the domain only
        boolean isSameDomain = false;
        // Seeds are compared against the lower-cased url, so a seed with upper-case letters never
        // matches.
        for (String seed : PhimmoicomCrawler.INSTANCE.getSeeds()) {
        	if (href.contains(seed)) {
        		isSameDomain = true;
        		break;
        	}
        }
        
        if (!isSameDomain)
        	return false;
        
        // Avoid crawling the page which is playing videos
        if (href.contains("xem-phim"))
        	return  false;
        
        return true;
    }

	/**
	 * The stop check runs after every visit, even when parsing failed; a max result of -1 means no
	 * limit.
	 */
	@Override
    public void visit(Page page) {
        try {
			String url = page.getWebURL().getURL();
			if (page.getParseData() instanceof HtmlParseData) {
				HtmlParseData htmlParseData = (HtmlParseData) page.getParseData();
	            String html = htmlParseData.getHtml();
	            
	            // Parse html body
	            Document doc = Jsoup.parseBodyFragment(html);
				Elements elements = doc.getAllElements();
	            // Check if this is a film url
				// The class value must equal "btn btn-red" exactly, so extra classes or a
				// different order do not count as a film page.
				Elements selects = elements.select("a[class=\"btn btn-red\"]");
	            if (selects != null && selects.size() > 0) {
	            	// Post-increment, so the first film logged is numbered 0.
	            	LogHelper.Log("[" + countResult.getAndIncrement() + "] " + url);
	            }
			}
		} catch (Exception e) {
			LogHelper.LogException("visit", e);
		}
        
        // If it's enough, then stop
  		if ((PhimmoicomCrawler.INSTANCE.getMaxResult() != -1) 
  				&& (countResult.get() >= PhimmoicomCrawler.INSTANCE.getMaxResult()))
  			PhimmoicomCrawler.INSTANCE.stop();
    }
	
}
