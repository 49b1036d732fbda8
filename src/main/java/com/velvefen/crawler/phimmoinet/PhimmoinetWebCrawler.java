package com.velvefen.crawler.phimmoinet;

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

class PhimmoinetWebCrawler extends WebCrawler {
	
	/**
	 * Matches only when the lower-cased url ends in one of these extensions; a trailing query
	 * string avoids it.
	 */
	private static final Pattern FILTERS = Pattern.compile(".*(\\.(css|js|gif|jpg|png|mp3|mp3|zip|gz))$");
	
	/**
	 * Shared by all crawler instances and never reset; it also drives the stop check in visit.
	 */
	private static final AtomicInteger countResult = new AtomicInteger();
	
	/**
     * Skips scripts, stylesheets and media files, and only follows urls
     * that contain one of the seeds.
     */
	@Override
    public boolean shouldVisit(Page referringPage, WebURL url) {
        String href = url.getURL().toLowerCase();
        // Rejects any url merely containing ".js" or ".css", including ones the anchored pattern
        // would miss.
        if (href.contains(".js") || href.contains(".css"))
        	return false;
        
        if (FILTERS.matcher(href).matches())
        	return false;
        
        // Set the seed to crawl within the domain only
        boolean isSameDomain = false;
        // Seeds are matched as substrings of the lower-cased url, so they need to be lower case to
        // match.
        for (String seed : PhimmoinetCrawler.INSTANCE.getSeeds()) {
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
	 * The stop check runs after every visit, including ones that threw; a max result of -1 means
	 * unlimited.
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
				// A page counts as a film page when it has the watch link, the same element
				// getFilmDetailURL reads.
				Elements selects = elements.select("a[id=\"btn-film-watch\"]");
	            if (selects != null && selects.size() > 0) {
	            	// Post-increment: the first film logged gets index 0, and the stop fires once
	            	// the count reaches the max.
	            	LogHelper.Log("[" + countResult.getAndIncrement() + "] " + url);
	            }
			}
		} catch (Exception e) {
			LogHelper.LogException("visit", e);
		}
        
        // If it's enough, then stop
  		if ((PhimmoinetCrawler.INSTANCE.getMaxResult() != -1) 
  				&& (countResult.get() >= PhimmoinetCrawler.INSTANCE.getMaxResult()))
  			PhimmoinetCrawler.INSTANCE.stop();
    }
}
