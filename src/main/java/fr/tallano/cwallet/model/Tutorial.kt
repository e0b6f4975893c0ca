/*
 * Holds the picture address for one page of the tutorial pager.
 */
package fr.tallano.cwallet.model

/**
 * One page of the connection screen's tutorial pager: a picture.
 */
class Tutorial {
    var pictureUrl: String? = null
}
