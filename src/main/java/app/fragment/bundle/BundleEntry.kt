package app.fragment.bundle

/**
 * A bundle, or one of its keys, with its size in parcel bytes and, for a bundle, one entry per key.
 */
data class BundleEntry(val name: String, val size: Int, val entries: List<BundleEntry>)
