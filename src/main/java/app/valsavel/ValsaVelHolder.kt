package app.valsavel

/**
 * State of the new-user gift popup shared across pages: whether it is up, and whether a
 * recommend-room dialog waits for it to close.
 */
object ValsaVelHolder {
    var isShowing: Boolean = false
    var hasRecommendRoomDialogShow: Boolean = false
}
