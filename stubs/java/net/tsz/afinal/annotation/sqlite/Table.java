// Stands in for the afinal library's net.tsz.afinal.annotation.sqlite.Table, which no registry
// serves. It names the table FinalDb (the small replacement beside it) keeps an entity class in.
package net.tsz.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
	String name();
}
