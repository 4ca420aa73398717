/*
 * Holds one article's title, description and HTML body as mutable strings.
 */
package xyz.welsanor.phconsti.model

data class Article(var title: String, var description: String, var html: String)
