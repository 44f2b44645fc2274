/*
 * Reads skill data and one material count from remote sources and sends skill changes back,
 * publishing results through LiveData. Every public method launches in viewModelScope, runs the
 * remote call on Dispatchers.IO, then returns to the scope's dispatcher to write LiveData or call
 * setState. State and LiveData change only after the remote call returns without throwing, so
 * observers see nothing on failure.
 */
package com.galrovio.rastar.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.galrovio.rastar.data.body.SkillUpdateBody
import com.galrovio.rastar.data.model.SkillModel
import com.galrovio.rastar.data.ui.State
import com.galrovio.rastar.repository.MaterialRemoteDataSource
import com.galrovio.rastar.repository.SkillRemoteDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SkillViewModel : BaseViewModel() {
    // One data source per view model; the material one is a shared object
    private val skillRemoteDataSource = SkillRemoteDataSource()
    private val materialRemoteDataSource = MaterialRemoteDataSource


    /**
     * Exposed read-only as skill; only getSkillData writes it.
     */
    private val mutableSkill = MutableLiveData<SkillModel>()
    val skill: LiveData<SkillModel> = mutableSkill


    /**
     * Only getSkillDot writes this.
     */
    private val mutableSkillDot = MutableLiveData<Int>()
    val skillDotNum: LiveData<Int> = mutableSkillDot

    private val maxSkillSlot : Int = 47

    fun updateSkill(skillId: Int) {
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    skillRemoteDataSource.updateSkill(skillId)
                }
                setState(State.SUCCESS)
            } catch (e: Exception) {
                // Failures are ignored without reporting
            }
        }
    }

    fun getSkillData() {
        viewModelScope.launch {
            try {
                val skills = withContext(Dispatchers.IO) {
                    skillRemoteDataSource.getSkillData()
                }

                // Plain value assignment works because withContext has already switched back to
                // the main-thread dispatcher of viewModelScope.
                mutableSkill.value = skills
            } catch (e: Exception) {
                // Failures are ignored without reporting
            }
        }
    }

    fun getSkillDot(){
        viewModelScope.launch {
            try {
                val skillDot = withContext(Dispatchers.IO){
                    // Takes the first owned material whose itemId equals maxSkillSlot, or null if
                    // none matches.
                    materialRemoteDataSource.getOwnMaterialList().firstOrNull { it.itemId == maxSkillSlot }
                }
                // No matching entry publishes 0 rather than leaving the value unset.
                mutableSkillDot.value = skillDot?.num ?: 0
            } catch (e: Exception) {
                // Failures are ignored without reporting
            }
        }
    }

    fun rearrangeSkill(
        skillUpdateBody: SkillUpdateBody
    ) {
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    skillRemoteDataSource.rearrangeSkill(skillUpdateBody)
                }

                // Same success signal as updateSkill, so the state alone does not tell observers
                // which call finished.
                setState(State.SUCCESS)
            } catch (e: Exception) {
                // Failures are ignored without reporting
            }
        }
    }
}
