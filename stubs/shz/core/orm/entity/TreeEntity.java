// Stand-in for the shz.core interface of this name: a marker for tree entities.
package shz.core.orm.entity;

public interface TreeEntity<T> {
}
