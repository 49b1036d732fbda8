/*
 * A plain holder for twenty-one string fields, each with a getter that returns it and a setter
 * that replaces it, with no checks, trimming or copying. Fields start as null until a setter runs,
 * so a crawler that promises "" for absent data must set every field.
 */
package com.velvefen.crawler.common;

/**
 * One film as a single-page crawler scraped it; every field is "" when the page lacks it.
 */
public class CrawlFilmProfile {

	/**
	 * In the tests this is the site's host name without a scheme, such as "banhtv.com".
	 */
	private String source;
	/**
	 * Its form differs by site: the banhtv and phimmoi.net tests expect a full URL on the site's
	 * own host, but the phimmoi.com test expects only the path of the page crawled.
	 */
	private String mainURL;
	/**
	 * The page the profile was read from; in the phimmoi.com test this is the canonical link's
	 * target moved onto phimmoi.com.
	 */
	private String sourceURL;
	private String nameVi;
	private String nameEn;
	/**
	 * The number from the film's URL, such as "1234" from ten-phim-mot-1234.html.
	 */
	private String sourceID;
	private String imgURL;
	private String description;
	private String status;
	private String director;
	/**
	 * Names joined by a comma with no space, as in "Nguyễn Văn A,Trần Thị B".
	 */
	private String cast;
	private String tags;
	private String country;
	/**
	 * Kept as text, like duration ("90 phút"), so no number parsing happens here.
	 */
	private String year;
	private String duration;
	private String quality;
	private String resolution;
	private String language;
	/**
	 * Unlike cast and tags, the tests expect ", " between entries, as in "Hành động, Hài".
	 */
	private String category;
	private String company;
	private String trailerURL;

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getMainURL() {
		return mainURL;
	}

	public void setMainURL(String mainURL) {
		this.mainURL = mainURL;
	}

	public String getSourceURL() {
		return sourceURL;
	}

	public void setSourceURL(String sourceURL) {
		this.sourceURL = sourceURL;
	}

	public String getNameVi() {
		return nameVi;
	}

	public void setNameVi(String nameVi) {
		this.nameVi = nameVi;
	}

	public String getNameEn() {
		return nameEn;
	}

	public void setNameEn(String nameEn) {
		this.nameEn = nameEn;
	}

	public String getSourceID() {
		return sourceID;
	}

	public void setSourceID(String sourceID) {
		this.sourceID = sourceID;
	}

	public String getImgURL() {
		return imgURL;
	}

	public void setImgURL(String imgURL) {
		this.imgURL = imgURL;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDirector() {
		return director;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public String getCast() {
		return cast;
	}

	public void setCast(String cast) {
		this.cast = cast;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getQuality() {
		return quality;
	}

	public void setQuality(String quality) {
		this.quality = quality;
	}

	public String getResolution() {
		return resolution;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getTrailerURL() {
		return trailerURL;
	}

	public void setTrailerURL(String trailerURL) {
		this.trailerURL = trailerURL;
	}
}
