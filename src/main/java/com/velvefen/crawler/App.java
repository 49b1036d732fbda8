/*
 * Loads log4j.properties, turns off the default log, then runs the banhtv crawl with arguments -1
 * and 3000.
 */
package com.velvefen.crawler;

import com.velvefen.crawler.banhtv.BanhtvCrawler;
import com.velvefen.framework.log.LogHelper;

public class App 
{
    public static void main( String[] args ) throws Exception
    {		    	
    	LogHelper.LoadConfig("log4j.properties");
    	LogHelper.setUseDefaultLog(false);
    	BanhtvCrawler.INSTANCE.crawl(-1, 3000);
    }
}
