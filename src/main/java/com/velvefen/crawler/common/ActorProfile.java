/*
 * Declares a public class with no fields or methods of its own.
 */
package com.velvefen.crawler.common;

public class ActorProfile {

}
