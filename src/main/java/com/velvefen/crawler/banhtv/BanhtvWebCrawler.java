/*
 * crawler4j worker for the banhtv crawl: shouldVisit decides which discovered links are followed,
 * and visit logs each fetched page that carries the btn-see btn btn-info button. Both read shared
 * settings from BanhtvCrawler.INSTANCE. A static counter, shared by every crawler instance,
 * numbers the logged pages and, once it reaches the configured maximum, makes visit stop the whole
 * crawl.
 */
package com.velvefen.crawler.banhtv;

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

class BanhtvWebCrawler extends WebCrawler {

    /**
     * Static so that all crawler instances share one count; atomic because visit may run on
     * several threads.
     */
    private static final AtomicInteger countResult = new AtomicInteger();
    private final static Pattern FILTERS = Pattern.compile(".*(\\.(css|js|gif|jpg|png|mp3|mp3|zip|gz))$");
    		
    /**
     * Decides whether the given url should be crawled: only non-static
     * resources on one of the seed domains, excluding the player pages.
     */
    public boolean shouldVisit(Page referringPage, WebURL url)
    {
        // Lowercased so the checks below ignore the URL's case; seeds are compared as given, so a
        // seed with capitals never matches.
        String href = url.getURL().toLowerCase();        
        
        // Rejects a URL that contains .js or .css anywhere, before the end-anchored FILTERS test.
        if(href.contains(".js") || href.contains(".css"))
        	return false;
        
        if(FILTERS.matcher(href).matches())
        	return false;
        
        boolean isSameDomain = false;
        // The domain check is a plain substring test against each seed, stopping at the first hit.
        for (String seed : BanhtvCrawler.INSTANCE.getSeeds()) {
			if(href.contains(seed))
			{
				isSameDomain = true;
				break;
			}
		}
        
        if(!isSameDomain)
        	return false;
        
        if(href.contains("xem-phim"))
        	return false;
        
        return true;
        		
    }

    /**
     * This function is called when a page is fetched and ready to be processed
     * by your program.
     */
    public void visit(Page page) {
    	try
    	{
    		String url = page.getWebURL().getURL();
            if (page.getParseData() instanceof HtmlParseData)
            {

    			HtmlParseData htmlParseData = (HtmlParseData) page.getParseData();
    			Document doc = Jsoup.parseBodyFragment(htmlParseData.getHtml());
    			Elements elements = doc.getAllElements();	
    				
    			Elements selects = elements.select("a[class=\"btn-see btn btn-info\"]");
    			if(selects != null && selects.size() > 0)
				{
    				// getAndIncrement logs the count before adding one, so the first matching page
    				// prints [0].
    				LogHelper.Log("["+countResult.getAndIncrement()+"] " + url);
				}      			
            }
    	}
    	catch(Exception e)
		{
    		LogHelper.LogException("visit", e);
		}
    	
    	// check max
    	if(BanhtvCrawler.INSTANCE.getMaxResult() != -1)
    	{
    		// Checked after every visit, matching or not, when the limit is not -1; with a limit
    		// of 3 the visit that logs [2] raises the count to 3 and calls stop.
    		if(countResult.get() >= BanhtvCrawler.INSTANCE.getMaxResult())
    		{
    			BanhtvCrawler.INSTANCE.stop();
    		}
    	}
    }
}
