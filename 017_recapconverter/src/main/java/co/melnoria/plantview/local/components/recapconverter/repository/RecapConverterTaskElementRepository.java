/*
 * Declares the persistence operations for recap converter task elements. It covers bulk insert,
 * marking an element started or ended, cancelling running elements, and lookups by element id or
 * by task id.
 */
package co.melnoria.plantview.local.components.recapconverter.repository;

import co.melnoria.plantview.local.components.recapconverter.domain.RecapConverterTaskElement;
import co.melnoria.plantview.local.components.recapconverter.domain.RecapConverterTaskElementId;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.session.ResultHandler;

public interface RecapConverterTaskElementRepository {
  void insertTaskElements(List<RecapConverterTaskElement> recapConverterTaskElements);

  void startTaskElement(RecapConverterTaskElement recapConverterTaskElement);

  void endTaskElement(RecapConverterTaskElement recapConverterTaskElement);

  void cancelRunning(@Param("endDate") Date endDate);

  RecapConverterTaskElement selectTaskElement(RecapConverterTaskElementId recapConverterTaskElementId);

  List<RecapConverterTaskElement> listTaskElement(String taskId);

  /**
   * This overload passes each matching row to the handler one at a time instead of returning a
   * list.
   */
  void listTaskElement(String taskId, ResultHandler<RecapConverterTaskElement> handler);
}
