// Stand-in for Kotlin's Pair: two values.
package unnamed;

public record Pair<A, B>(A first, B second) {}
