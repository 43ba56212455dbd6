package app.base

/**
 * One shared instance whose a() discards every Throwable without logging it.
 */
object IgnoreErrorConsumer : l.a.x.e_2<Throwable> {

    override fun a(t: Throwable) {
    }


}
