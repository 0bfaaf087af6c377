// Stand-in for the shz.core interface of this name: a marker for record entities.
package shz.core.orm.entity;

public interface RecordEntity {
}
