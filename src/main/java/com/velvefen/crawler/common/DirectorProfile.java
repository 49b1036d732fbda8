/*
 * Director record with exactly the fields and behaviour of ActorProfile.
 */
package com.velvefen.crawler.common;

public class DirectorProfile extends ActorProfile {

}
