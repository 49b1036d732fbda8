/*
 * Fetches one banhtv.com film page and turns its HTML into a CrawlFilmProfile. crawl hands the URL
 * to crawlFilmProfile, which first rewrites a xem-phim/ address to its phim/ form. It then
 * downloads the page through Misc.simpleGetHttp, parses the "response" body with jsoup and passes
 * the full element list to one getter per profile field. Each getter either catches its own
 * exceptions or reads nothing, and returns an empty string when nothing matches, so one missing
 * field does not abort the profile.
 */
package com.velvefen.crawler.banhtv;

import com.google.common.base.Strings;
import com.velvefen.crawler.common.CrawlFilmProfile;
import com.velvefen.framework.common.Misc;
import com.velvefen.framework.log.LogHelper;

import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class BanhTvSingleCrawler {
		
	public CrawlFilmProfile crawl(String url)
	{
		return crawlFilmProfile(url);
	}
	
	private CrawlFilmProfile crawlFilmProfile(String url)
	{
		try
		{
			// A watch-page address is rewritten to the film page and the method restarts on it,
			// e.g. .../xem-phim/abc-12.html becomes .../phim/abc-12.html.
			if(url.contains("xem-phim/"))
			{
				url = url.replace("xem-phim/", "phim/");
				return crawlFilmProfile(url);
			}
			
			// A null or empty result map falls through to return null; otherwise the page HTML is
			// read from the "response" entry.
			Map<String, String> web = Misc.simpleGetHttp(url, null, null, 1, true, false);
			if(web != null && web.size() > 0)
			{
				String body = web.get("response");
				Document doc = Jsoup.parseBodyFragment(body);		
				// Every getter below receives this flat list of all elements, so their selectors
				// match anywhere in the page.
				Elements elements = doc.getAllElements();	
				
				CrawlFilmProfile crawlFilmProfile = new CrawlFilmProfile();					
				crawlFilmProfile.setSource("banhtv.com");				
				crawlFilmProfile.setMainURL(getFilmDetailURL(elements));
				// The source URL is the requested, possibly rewritten URL, not one read from the
				// page.
				crawlFilmProfile.setSourceURL(url);
				crawlFilmProfile.setNameVi(getFilmTitleVi(elements));
				crawlFilmProfile.setNameEn(getFilmTitleEn(elements));
				// The ID is cut from the source URL set just above, so setSourceURL must stay
				// before this line.
				crawlFilmProfile.setSourceID(getFilmSourceID(crawlFilmProfile.getSourceURL()));	
				crawlFilmProfile.setImgURL(getPosterURL(elements));
				crawlFilmProfile.setDescription(getFilmDescription(elements));	
				crawlFilmProfile.setStatus(getFilmStatus(elements));
				crawlFilmProfile.setDirector(getFilmDirector(elements));	
				crawlFilmProfile.setCast(getCast(elements));
				crawlFilmProfile.setTags(getTags(elements));
				crawlFilmProfile.setCountry(getFilmCountry(elements));				
				crawlFilmProfile.setYear(getFilmYear(elements));				
				crawlFilmProfile.setDuration(getFilmDuration(elements));						
				crawlFilmProfile.setQuality(getFilmQuality(elements));						
				crawlFilmProfile.setResolution(getFilmResolution(elements));					
				crawlFilmProfile.setLanguage(getFilmLanguage(elements));					
				crawlFilmProfile.setCategory(getFilmCategory(elements));					
				crawlFilmProfile.setCompany(getCompany(elements));
				crawlFilmProfile.setTrailerURL(getTrailerURL(elements));
				
				LogHelper.Log("crawlFilmProfile... crawl OK!");
				return crawlFilmProfile;
			}
		}
		catch(Exception e)
		{
			// Any failure, including a null url, is logged and null is returned instead of a
			// partial profile.
			LogHelper.LogException("BanhTvSingleCrawler", e);
		}
		return null;
	}
	
	/**
	 * Takes the href of the first matching button and prefixes the site origin, so it expects a
	 * path such as /xem-phim/abc-12.html; an empty href stays empty, and no match gives an empty
	 * string.
	 */
	private String getFilmDetailURL(Elements elements)
	{
		try
		{						
			// jsoup compares the whole class attribute here, so the same classes in another order
			// or with one more class do not match.
			Elements selects = elements.select("a[class=\"btn-see btn btn-info\"]");
			if(selects != null && selects.size() > 0)
			{
				String url = selects.first().attr("href");
				if(!Strings.isNullOrEmpty(url))
				{
					url = "http://banhtv.com" + url;
				}
				return url;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}
	
	private String getTrailerURL(Elements elements)
	{
		return "";
	}
	
	private String getFilmSourceURL(Elements elements)
	{
		try
		{						
			Elements selects = elements.select("meta[property=og:url]");
			if(selects != null && selects.size() > 0)
			{
				return selects.first().attr("content");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}
	
	private String getFilmTitleVi(Elements elements)
	{
		try
		{						
			Elements selects = elements.select("h1[itemprop=name]");
			if(selects != null && selects.size() > 0)
			{
				return selects.first().text();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * The English title is the element right after that h1; if the h1 has no following sibling,
	 * the null sibling throws, the catch runs and an empty string is returned.
	 */
	private String getFilmTitleEn(Elements elements)
	{
		try
		{						
			Elements selects = elements.select("h1[itemprop=name]");
			if(selects != null && selects.size() > 0)
			{
				return selects.first().nextElementSibling().text();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Keeps the text after the last hyphen and strips .html: .../phim/abc-12.html splits into
	 * [.../phim/abc, 12.html] and yields 12. A URL without a hyphen comes back whole, minus any
	 * .html.
	 */
	private String getFilmSourceID(String sourceURL)
	{
		try
		{
			String[] parts = sourceURL.split("-");
			if(parts.length > 0)
			{
				String ret = parts[parts.length - 1];
				return ret.replace(".html", "");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}
	
	private String getFilmSourceID(Elements elements)
	{
		try
		{						
			Elements selects = elements.select("link[rel=shortlink]");
			if(selects != null && selects.size() > 0)
			{
				String shortlink = selects.first().attr("href");
				if(shortlink.contains("="))
				{
					return shortlink.split("=")[1];
				}				
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}
	
	private String getPosterURL(Elements elements)
	{
		try
		{						
			Elements selects = elements.select("img[class=poster]");
			if(selects != null && selects.size() > 0)
			{
				return selects.first().attr("src");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}
	
	private String getFilmDescription(Elements elements)
	{
		try
		{						
			Elements selects = elements.select("div[class=\"film-content block-film\"]");
			if(selects != null && selects.size() > 0)
			{
				// Elements.text joins the text of every matching div with spaces, not only the
				// first one.
				return selects.text();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}
	
	private String getFilmStatus(Elements elements)
	{
		return "";
	}
	
	private String getFilmDirector(Elements elements)
	{
		return "";
	}
	
	/**
	 * Scans every anchor on the page and keeps those whose href contains dien-vien, comma-joining
	 * their texts in page order; repeated links repeat the name, and anchors with no match give an
	 * empty string.
	 */
	private String getCast(Elements elements)
	{
		try
		{
			Elements selects = elements.select("a");
			if(selects != null && selects.size() > 0)
			{
				StringBuilder sb = new StringBuilder();
				for (Element link : selects) {
					
					if(link.attr("href").contains("dien-vien"))
					{
						if(sb.length() == 0)
							sb.append(link.text());
						else
							sb.append(",").append(link.text());
					}
					
				}
				return sb.toString();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Joins the text of each li whose class is exactly tag, in page order, e.g. [A, B] gives A,B.
	 */
	private String getTags(Elements elements)
	{
		try
		{						
			Elements selects = elements.select("li[class=tag]");
			if(selects != null && selects.size() > 0)
			{
				StringBuilder sb = new StringBuilder();
				for (Element element : selects) {
					if(sb.length() == 0)
						sb.append(element.text());
					else
						sb.append(",").append(element.text());
				}
				return sb.toString();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}
	
	private String getFilmCountry(Elements elements)
	{
		return "";
	}

	private String getFilmYear(Elements elements)
	{
		return "";
	}
	
	private String getFilmDuration(Elements elements)
	{
		return "";
	}
	
	/**
	 * Returns the text of the element after the first label containing Đang phát; a matching label
	 * with no following element throws, and the catch gives an empty string.
	 */
	private String getFilmQuality(Elements elements)
	{
		try
		{
			Elements selects = elements.select("label");
			if(selects != null && selects.size() > 0)
			{
				for (Element element : selects)
				{
					if(element.text().contains("Đang phát"))
					{
						return element.nextElementSibling().text();
					}
				}				
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Returns the same value as getFilmQuality, read from the same label.
	 */
	private String getFilmResolution(Elements elements)
	{
		return getFilmQuality(elements);
	}
	
	private String getFilmLanguage(Elements elements)
	{
		return "";
	}
	
	private String getCompany(Elements elements)
	{
		return "";
	}
	
	private String getFilmCategory(Elements elements)
	{
		return "";
	}
}
