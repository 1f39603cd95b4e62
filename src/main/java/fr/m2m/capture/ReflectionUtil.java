/*
 * Reflection helpers that search a type hierarchy and a class's public methods. One finds the
 * first type carrying an annotation by walking interfaces depth-first, one filters public methods
 * by annotation into any collector, and one picks a public method by its exact return type. Each
 * method is static and keeps no state.
 */
package fr.m2m.capture;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Optional;
import java.util.stream.Collector;

public class ReflectionUtil {


	/**
	 * Checks the given type first, then recurses into each interface from getInterfaces in order
	 * and returns the first match. Superclasses are not visited, so an annotation present only on
	 * a parent class is not found.
	 */
	public static <A extends Annotation> Optional<Class<?>> findAnnotatedInterface(Class<?> classe, Class<A> annotation) {
		
		if(classe.isAnnotationPresent(annotation)){
			return Optional.of(classe);
		}else{
			Class<?>[] interfaces = classe.getInterfaces();
			for (Class<?> aclass : interfaces) {
				Optional<Class<?>> result = findAnnotatedInterface(aclass, annotation);
				if(result.isPresent()){
					return result;
				}
			}
		}
		return Optional.empty();
	}
	
	public static <A extends Annotation, C> C listAnnotatedMethods(Class<?> classe, Class<A> annotation, Collector<Method, ?, C> collector){
		return Arrays.stream(classe.getMethods()).filter(method -> method.isAnnotationPresent(annotation)).collect(collector);
	}
	
	public static Optional<Method> findReturnnigMethod(Class<?> classe, Class<?> returnType){
		// The return type is compared with ==, so a method returning a subtype does not match.
		// getMethods has no fixed order, so when several methods match, which one is returned is
		// not predictable.
		return Arrays.stream(classe.getMethods()).filter(method -> method.getReturnType() == returnType).findFirst();
	}

}
