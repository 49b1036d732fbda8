/*
 * Fetches one phimmoi.com film page with two fixed cookies and maps its HTML onto a
 * CrawlFilmProfile. crawlFilmProfile first follows a watch page, a URL containing xem-phim, to its
 * canonical film page by recursion, then rejects a mobile layout, and only then hands the parsed
 * element list to one getter per field. Single-value getters read the first element whose class
 * attribute equals an exact string, while the dt-based ones find the first dt with class movie-dt
 * whose text contains a label and return its next sibling's text. Each getter catches its own
 * exceptions and returns an empty string on no match; crawlFilmProfile returns null on an empty
 * fetch, a rejected page or any exception.
 */
package com.velvefen.crawler.phimmoicom;

import com.google.common.base.Strings;
import com.velvefen.crawler.common.CrawlFilmProfile;
import com.velvefen.framework.common.Misc;
import com.velvefen.framework.log.LogHelper;

import java.util.HashMap;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class PhimmoicomSingleCrawler {
		
	public CrawlFilmProfile crawl(String url)
	{
		return crawlFilmProfile(url);
	}
	
	private CrawlFilmProfile crawlFilmProfile(String url)
	{
		try
		{
			// Recorded before the fetch because the watch-page branch below needs it after
			// parsing.
			boolean isWatchPage = url.contains("xem-phim");
			// Sent with the request as cookies named domain and popup_user_login; the map is
			// rebuilt on every call, recursive ones included.
			Map<String, String> cookies = new HashMap<String, String>();
			cookies.put("domain", "phimmoi.com");
			cookies.put("popup_user_login", "yes");
			
			Map<String, String> web = Misc.simpleGetHttp(url, null, cookies, 1, true, false);
			if(web != null && web.size() > 0)
			{
				String body = web.get("response");
				Document doc = Jsoup.parseBodyFragment(body);		
				Elements elements = doc.getAllElements();	
				
				if(isWatchPage)
				{ 
					// On a watch page the canonical link names the film page; if the page has no
					// canonical link at all, the watch page itself is parsed as the profile.
					Elements selects = elements.select("link[rel=canonical]");
					if(selects != null && selects.size() > 0)
					{
						// absUrl resolves against the document base, which parseBodyFragment
						// leaves empty, so only an absolute href survives; a relative one yields
						// an empty string and the else branch returns null.
						String parentSiteURL = selects.first().absUrl("href");
						if(!Strings.isNullOrEmpty(parentSiteURL))
						{
							// The recursive call fetches the canonical URL afresh and tests it for
							// xem-phim again.
							return crawlFilmProfile(parentSiteURL);
						}
						else
						{
							LogHelper.Log("crawlFilmProfile... err! Can not find parent url of this url := " + url);
							return null;
						}					
					}					
				}
			
				CrawlFilmProfile crawlFilmProfile = new CrawlFilmProfile();					
				crawlFilmProfile.setSource("phimmoi.com");	
				{ 
					// A div whose class is exactly division marks the mobile layout; the page is
					// rejected before any field is set.
					Elements selects = elements.select("div[class=division]");
					if(selects != null && selects.size() > 0)
					{
						LogHelper.Log("err! phimmoi.com return mobile version!");
						return null;
					}
				}
				crawlFilmProfile.setMainURL(getFilmDetailURL(elements));
				
				// Unlike the requested URL, the stored source URL is the page's canonical link,
				// empty when it is missing or relative.
				crawlFilmProfile.setSourceURL(getFilmSourceURL(elements));
				crawlFilmProfile.setNameVi(getFilmTitleVi(elements));
				crawlFilmProfile.setNameEn(getFilmTitleEn(elements));
				crawlFilmProfile.setSourceID(getFilmSourceID(elements));	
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
			LogHelper.LogException("PhimmoicomSingleCrawler", e);
		}
		return null;
	}
	
	/**
	 * Returns the raw href of the first btn btn-red anchor, without adding a host.
	 */
	private String getFilmDetailURL(Elements elements)
	{
		try
		{						
			Elements selects = elements.select("a[class=\"btn btn-red\"]");
			if(selects != null && selects.size() > 0)
			{
				return selects.first().attr("href");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Reads the trailer button's data-videourl attribute; a button without it gives an empty
	 * string.
	 */
	private String getTrailerURL(Elements elements)
	{
		try
		{						
				Elements selects = elements.select("a[class=\"btn btn-primary btn-film-trailer\"]");
				if(selects != null && selects.size() > 0)
				{
					return selects.first().attr("data-videourl");
				}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return "";
	}
	
	private String getFilmSourceURL(Elements elements)
	{
		try
		{						
			Elements selects = elements.select("link[rel=canonical]");
			if(selects != null && selects.size() > 0)
			{
				return selects.first().absUrl("href");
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
			Elements selects = elements.select("span[class=title-1]");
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

	private String getFilmTitleEn(Elements elements)
	{
		try
		{						
			Elements selects = elements.select("span[class=title-2]");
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
	 * Returns the text between the first and second '=' of the shortlink href, so ?p=123 gives
	 * 123; an href ending in '=' splits into one part, index 1 throws and the catch returns an
	 * empty string.
	 */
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
			Elements selects = elements.select("div[class=movie-l-img]");
			if(selects != null && selects.size() > 0)
			{
				// Searches inside every matching div; if none holds an img, first() is null and
				// the resulting exception is caught, giving an empty string.
				return selects.select("img").first().attr("src");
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
			Elements selects = elements.select("div[class=content]");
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
	 * Status, director and country each read the text of the first dd whose class attribute is
	 * exactly the given two-class string.
	 */
	private String getFilmStatus(Elements elements)
	{
		try
		{						
			Elements selects = elements.select("dd[class=movie-dd status]");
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
	
	private String getFilmDirector(Elements elements)
	{
		try
		{						
			Elements selects = elements.select("dd[class=movie-dd dd-director]");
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
	 * Comma-joins the names of every actor-name-a span in page order, e.g. [A, B, C] gives A,B,C;
	 * duplicates are kept.
	 */
	private String getCast(Elements elements)
	{
		try
		{						
			Elements selects = elements.select("span[class=actor-name-a]");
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
	
	private String getTags(Elements elements)
	{
		try
		{						
			// Every anchor with rel=tag, wherever it sits on the page, goes into the comma list.
			Elements selects = elements.select("a[rel=tag]");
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
		try
		{						
			Elements selects = elements.select("dd[class=movie-dd dd-country]");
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
	 * Scans the dt labels in page order and returns the text of the element after the first one
	 * containing Năm; duration, quality, resolution, language and company repeat this loop with
	 * their own label.
	 */
	private String getFilmYear(Elements elements)
	{
		try
		{						
			Elements selects = elements.select("dt[class=movie-dt]");
			if(selects != null && selects.size() > 0)
			{
				for (Element element : selects) {
					// A substring test, so the first dt whose text contains the label wins even if
					// its full label is longer.
					if(element.text().contains("Năm"))
					{
						// Relies on each dt being followed by its value element; without one the
						// null sibling throws and the catch returns an empty string.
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
	
	private String getFilmDuration(Elements elements)
	{
		try
		{						
			Elements selects = elements.select("dt[class=movie-dt]");
			if(selects != null && selects.size() > 0)
			{
				for (Element element : selects) {
					if(element.text().contains("Thời lượng"))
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
	
	private String getFilmQuality(Elements elements)
	{
		try
		{
			Elements selects = elements.select("dt[class=movie-dt]");
			if(selects != null && selects.size() > 0)
			{
				for (Element element : selects) {
					if(element.text().contains("Chất lượng"))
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
	
	private String getFilmResolution(Elements elements)
	{
		try
		{
			Elements selects = elements.select("dt[class=movie-dt]");
			if(selects != null && selects.size() > 0)
			{
				for (Element element : selects) {
					if(element.text().contains("Độ phân giải"))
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
	
	private String getFilmLanguage(Elements elements)
	{
		try
		{						
			Elements selects = elements.select("dt[class=movie-dt]");
			if(selects != null && selects.size() > 0)
			{
				for (Element element : selects) {
					if(element.text().contains("Ngôn ngữ"))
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

	private String getCompany(Elements elements)
	{
		try
		{						
			Elements selects = elements.select("dt[class=movie-dt]");
			if(selects != null && selects.size() > 0)
			{
				for (Element element : selects) {
					if(element.text().contains("Nhà sản xuất"))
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
	 * Returns the whole text of the first dd with class movie-dd dd-cat, so several categories
	 * come back as one string.
	 */
	private String getFilmCategory(Elements elements)
	{
		try
		{						
			Elements selects = elements.select("dd[class=movie-dd dd-cat]");	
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
}
