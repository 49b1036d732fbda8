/*
 * Builds a CrawlFilmProfile for one film page: crawlFilmProfile fetches the page over HTTP, parses
 * the body with Jsoup, flattens it into a list of all elements, and passes that list to private
 * getters that each pull one field by CSS selector. Most getters take the first match of an exact
 * attribute selector, while several scan the movie-dt labels and read the element after the
 * matching one. Each getter catches its own errors and returns an empty string, so a missing field
 * leaves only that field blank. A failed fetch or any other error returns null.
 */
package com.velvefen.crawler.phimmoinet;

import com.velvefen.crawler.common.CrawlFilmProfile;
import com.velvefen.framework.common.Misc;
import com.velvefen.framework.log.LogHelper;

import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class PhimmoinetSingleCrawler {

	/**
	 * Returns null when the page cannot be fetched or an error escapes; otherwise returns a
	 * profile whose unreadable fields are empty strings.
	 */
	public CrawlFilmProfile crawl(String url) {
		return crawlFilmProfile(url);
	}
	
	private CrawlFilmProfile crawlFilmProfile(String url) {
		try {
			// A watch-page url is reduced to the film's detail url by cutting that suffix, so
			// a/film/xem-phim.html becomes a/film/. Since replace removes every occurrence, the
			// recursive call passes this check and recurses only once.
			if (url.contains("xem-phim.html")) {
				url = url.replace("xem-phim.html", "");
				return crawlFilmProfile(url);
			}
			
			// The page text is read from the map's "response" entry, and a null or empty map
			// returns null.
			Map<String, String> web = Misc.simpleGetHttp(url, null, null, 1, true, false);
			if (web != null && web.size() > 0) {
				String body = web.get("response");
				Document doc = Jsoup.parseBodyFragment(body);
				// getAllElements lists the whole tree, so each getter's selector searches the full
				// document however deeply its target is nested.
				Elements elements = doc.getAllElements();
				
				CrawlFilmProfile crawlFilmProfile = new CrawlFilmProfile();
				
				crawlFilmProfile.setSource("phimmoi.net");
				crawlFilmProfile.setMainURL(getFilmDetailURL(elements));
				crawlFilmProfile.setSourceURL(getFilmSourceURL(elements));
				crawlFilmProfile.setNameVi(getFilmTitleVi(elements));
				crawlFilmProfile.setNameEn(getFilmTitleEn(elements));
				// This must run after setSourceURL, because the id is cut from the stored source
				// url rather than from the page elements.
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
			return null;
		} catch (Exception e) {
			LogHelper.LogException("PhimmoinetSingleCrawler", e);
			return null;
		}
	}
	
	private String getFilmDetailURL(Elements elements) {
		try {
			// absUrl resolves against the document's base uri, and the fragment is parsed without
			// one, so a relative href comes back as an empty string.
			Elements selects = elements.select("a[id=\"btn-film-watch\"]");
			if (selects == null || selects.size() <= 0)
				return "";
			return selects.first().absUrl("href");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	private String getTrailerURL(Elements elements) {
		try {
			// The class attribute must equal this whole string, so a button with these classes in
			// another order or with an extra class is not found. attr returns an empty string when
			// data-videourl is absent.
			Elements selects = elements.select("a[class=\"btn btn-primary btn-film-trailer\"]");
			if (selects == null || selects.size() <= 0)
				return "";
			return selects.first().attr("data-videourl");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	private String getFilmSourceURL(Elements elements) {
		try {
			Elements selects = elements.select("meta[property=og:url]");
			if (selects == null || selects.size() <= 0)
				return "";
			return selects.first().attr("content");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	private String getFilmTitleVi(Elements elements) {
		try {
			Elements selects = elements.select("meta[property=og:title]");
			if (selects == null || selects.size() <= 0)
				return "";
			return selects.first().attr("content");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	private String getFilmTitleEn(Elements elements) {
		try {
			Elements selects = elements.select("span[class=title-2]");
			if (selects == null || selects.size() <= 0)
				return "";
			return selects.first().text();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	/**
	 * Takes the text after the last hyphen and strips slashes. For example, x/a-film-5678/ ends in
	 * the part "5678/", which becomes "5678". An empty url splits into one empty part and gives an
	 * empty id, and a null url throws inside the try and also gives an empty string.
	 */
	private String getFilmSourceID(String sourceURL) {
		try {
			String[] parts = sourceURL.split("-");
			if (parts.length <= 0)
				return "";
			String ret = parts[parts.length - 1];
			return ret.replace("/", "");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	private String getFilmSourceID(Elements elements) {
		try {
			Elements selects = elements.select("link[rel=shortlink]");
			if (selects == null || selects.size() <= 0)
				return "";
			String shortlink = selects.first().attr("href");
			if (!shortlink.contains("="))
				return "";
			return shortlink.split("=")[1];
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private String getPosterURL(Elements elements) {
		try {
			Elements selects = elements.select("div[class=movie-l-img]");
			if (selects == null || selects.size() <= 0)
				return "";
			// Searches for img tags inside every matching div and takes the first one. If there is
			// none, first() returns null, the attr call throws, and the catch returns an empty
			// string.
			return selects.select("img").first().attr("src");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	private String getFilmDescription(Elements elements) {
		try {
			Elements selects = elements.select("div[class=content]");
			if (selects == null || selects.size() <= 0)
				return "";
			// Only the first content div is used, and text() flattens its inner markup into plain
			// text.
			return selects.first().text();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	private String getFilmStatus(Elements elements) {
		try {
			// Status, director, country and category are each read from a dd whose class attribute
			// equals the given two-class string exactly.
			Elements selects = elements.select("dd[class=movie-dd status]");
			if (selects == null || selects.size() <= 0)
				return "";
			 return selects.first().text();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	private String getFilmDirector(Elements elements) {
		try {
			Elements selects = elements.select("dd[class=movie-dd dd-director]");
			if (selects == null || selects.size() <= 0)
				return "";
			return selects.first().text();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	private String getCast(Elements elements) {
		try {
			Elements selects = elements.select("span[class=actor-name-a]");
			if (selects == null || selects.size() <= 0)
				return "";
			// Joins the actor names in document order with bare commas, so A and B give "A,B". A
			// comma is added only once the builder holds text, so an empty first name leaves no
			// leading comma.
			StringBuilder sb = new StringBuilder();
			for (Element element : selects) {
				if (sb.length() == 0)
					sb.append(element.text());
				else
					sb.append(",").append(element.text());
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	private String getTags(Elements elements) {
		try {
			// Tag links are joined the same way as the cast names.
			Elements selects = elements.select("a[class=tag-link]");
			if (selects == null || selects.size() <= 0)
				return "";
			StringBuilder sb = new StringBuilder();
			for (Element element : selects) {
				if (sb.length() == 0)
					sb.append(element.text());
				else
					sb.append(",").append(element.text());
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	private String getFilmCountry(Elements elements) {
		try {
			Elements selects = elements.select("dd[class=movie-dd dd-country]");
			if (selects == null || selects.size() <= 0)
				return "";
			return selects.first().text();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	private String getFilmYear(Elements elements) {
		try {
			// Walks the movie-dt labels in order and returns the text of the sibling after the
			// first label that contains the given text, so a label with trailing punctuation still
			// matches. If no label matches, the result is an empty string. A matching label with
			// no following sibling makes nextElementSibling return null, which throws and is
			// caught as an empty string.
			Elements selects = elements.select("dt[class=movie-dt]");
			if (selects != null && selects.size() > 0) {
				for (Element element : selects) {
					if (element.text().contains("Năm"))
						return element.nextElementSibling().text();
				}
			}
			return "";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	/**
	 * Uses the same label scan as getFilmYear with a different label, as quality, resolution,
	 * language and company do below.
	 */
	private String getFilmDuration(Elements elements) {
		try {
			Elements selects = elements.select("dt[class=movie-dt]");
			if (selects != null && selects.size() > 0) {
				for (Element element : selects) {
					if (element.text().contains("Thời lượng"))
						return element.nextElementSibling().text();
				}
			}
			return "";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	private String getFilmQuality(Elements elements) {
		try {
			Elements selects = elements.select("dt[class=movie-dt]");
			if (selects != null && selects.size() > 0) {
				for (Element element : selects) {
					if (element.text().contains("Chất lượng"))
						return element.nextElementSibling().text();
				}
			}
			return "";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	private String getFilmResolution(Elements elements) {
		try {
			Elements selects = elements.select("dt[class=movie-dt]");
			if (selects != null && selects.size() > 0) {
				for (Element element : selects) {
					if (element.text().contains("Độ phân giải"))
						return element.nextElementSibling().text();
				}
			}
			return "";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	private String getFilmLanguage(Elements elements) {
		try {
			Elements selects = elements.select("dt[class=movie-dt]");
			if (selects != null && selects.size() > 0) {
				for (Element element : selects) {
					if (element.text().contains("Ngôn ngữ"))
						return element.nextElementSibling().text();
				}
			}
			return "";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	private String getCompany(Elements elements) {
		try {
			Elements selects = elements.select("dt[class=movie-dt]");
			if (selects != null && selects.size() > 0) {
				for (Element element : selects) {
					if (element.text().contains("Công ty SX"))
						return element.nextElementSibling().text();
				}
			}
			return "";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	/**
	 * Unlike cast and tags, the category is the dd's combined text as one string rather than a
	 * join of separate elements.
	 */
	private String getFilmCategory(Elements elements) {
		try {
			Elements selects = elements.select("dd[class=movie-dd dd-cat]");
			if (selects == null || selects.size() <= 0)
				return "";
			return selects.first().text();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
