/*
 * Declares ArticleController, whose getArticles method takes no arguments and returns Unit.
 */
package xyz.welsanor.phconsti.controller

class ArticleController {

    fun getArticles() {

    }
}
